/*
 * Wraps a sound-player callback in a weak reference and forwards start, stop and error events to
 * it while it is still reachable. Holding this wrapper does not keep the real callback alive, and
 * once that callback is collected, events are dropped without error.
 */
package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.interfaces.IMultiSoundPlayerCallback;

import java.lang.ref.WeakReference;

public class WeakSoundPlayerCallback implements IMultiSoundPlayerCallback {
    private WeakReference<IMultiSoundPlayerCallback> callbackRef;

    public WeakSoundPlayerCallback(IMultiSoundPlayerCallback callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void onStarted() {
        if (callbackRef.get() != null) {
            callbackRef.get().onStarted();
        }
    }

    @Override
    public void onStopped() {
        if (callbackRef.get() != null) {
            callbackRef.get().onStopped();
        }
    }

    @Override
    public void onError(int code, String msg) {
        if (callbackRef.get() != null) {
            callbackRef.get().onError(code, msg);
        }
    }
}
