/*
 * Playback status callback for start, stop and error events; onError carries a code and the
 * related URL.
 */
package com.q360.fastconnect.api.interfaces;

public interface IMultiSoundPlayerCallback {
    void onStarted();
    void onError(int errorcode, String url);
    void onStopped();
}
