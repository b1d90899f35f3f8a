/*
 * Contract for the sound-wave sending page: create its view, switch among ready, sending and sent
 * states, load a web page, expose the tips view, and release resources.
 */
package com.q360.fastconnect.api.logic.soundbird.page;

import android.content.Context;
import android.view.View;

import com.q360.common.module.widget.H5ServiceTextView;

public interface SoundPageView {
    View createView(Context context);

    void showSending();

    void showSendDone();

    H5ServiceTextView getTipsView();

    void onDestroy();

    void startSending(final SoundPage.AnimationCallback callback);

    void showReady();

    void loadUrl(String url);
}
