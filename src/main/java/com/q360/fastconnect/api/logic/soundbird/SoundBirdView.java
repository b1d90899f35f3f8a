package com.q360.fastconnect.api.logic.soundbird;

/**
 * The sound-wave pairing page as its presenter sees it.
 */
public interface SoundBirdView extends DeviceCodeView {
}
