/*
 * Requests transient audio focus for music only when other music is already playing. One flag,
 * shared by every caller, records that request, so a later abandon call releases focus only after
 * a matching request and does nothing otherwise.
 */
package com.qihoo.soundbird;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusManager {
    private static boolean sIsPauseMusic = false;

    public static void requestAudioFocus(Context context,
                                         AudioManager.OnAudioFocusChangeListener l) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean musicActive = am.isMusicActive();

        if (musicActive) {
            am.requestAudioFocus(l, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            sIsPauseMusic = true;
        }
    }

    public static void abandonAudioFocus(Context context, AudioManager.OnAudioFocusChangeListener l) {
        if (sIsPauseMusic) {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(l);
            sIsPauseMusic = false;
        }
    }
}
