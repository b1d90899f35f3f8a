/*
 * Callbacks a MsgReceiver uses for results, errors and countdown ticks.
 */
package com.qihoo.soundbird;

public interface MsgReceiverListener {
    void onReceiveSuccess(String value);
    void onReceiveSuccess(byte[] value);
    void onReceiveError(int errorCode, Throwable throwable);
    void onTimer(long remain);
}
