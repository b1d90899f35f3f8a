package com.qihoo.videocloud.rtc;

import android.content.Context;
import android.media.AudioManager;

/**
 * Puts the phone's audio into call mode with the speaker on for a talk session, and back as it
 * was after.
 */
class RTCAudioManager {
    private final AudioManager audioManager;
    private int savedMode;
    private boolean savedSpeaker;

    private RTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    static RTCAudioManager create(Context context) {
        return new RTCAudioManager(context);
    }

    void start() {
        savedMode = audioManager.getMode();
        savedSpeaker = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
    }

    void stop() {
        audioManager.setSpeakerphoneOn(savedSpeaker);
        audioManager.setMode(savedMode);
    }
}
