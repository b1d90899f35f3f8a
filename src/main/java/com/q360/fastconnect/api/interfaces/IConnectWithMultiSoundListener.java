/*
 * Connection listener with sound hooks: onPlay passes a tag, a sound string and a playback
 * callback, and onPlayMultiSoundComplete hands back an IBindPage.
 */
package com.q360.fastconnect.api.interfaces;

import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IConnectListener;

public interface IConnectWithMultiSoundListener extends IConnectListener {
    void onPlay(String tag, String sound, IMultiSoundPlayerCallback mMultiSoundPlayerCallback);

    void onPlayMultiSoundComplete(IBindPage iBindPage);
}
