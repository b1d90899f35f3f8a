/*
 * Adapts a module event listener to a ResultCallback. The event code is ignored: String data goes
 * to onMessage, Boolean data goes to onData, and any other data type is dropped.
 */
package com.q360.fastconnect.api.logic.soundbird;

import com.q360.common.module.event.EventListener;
import com.q360.fastconnect.mvp.view.ResultCallback;

public class SoundEventAdapter extends EventListener {
    private ResultCallback presenter;

    /**
     * The callback is used without a null check, so it must not be null.
     */
    public SoundEventAdapter(ResultCallback resultCallback) {
        presenter = resultCallback;
    }

    @Override
    public void onEvent(int code, Object data) {
        if (data instanceof String) {
            String value = (String) data;
            presenter.onMessage(value);
        } else if (data instanceof Boolean) {
            presenter.onData(data);
        }
    }

    @Override
    public void onCleared() {

    }
}
