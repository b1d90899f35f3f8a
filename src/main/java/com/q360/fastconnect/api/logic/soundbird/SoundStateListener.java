/*
 * Callback pair for when a sound transmission starts and ends.
 */
package com.q360.fastconnect.api.logic.soundbird;

public interface SoundStateListener
{

    /**
     * 声波发送开始
     */
    void onSendStart();

    /**
     * 声波发送结束
     */
    void onSendStop();
}
