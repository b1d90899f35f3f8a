/*
 * Callbacks a MsgSender uses to report a finished send or an error.
 */
package com.qihoo.soundbird;

public interface MsgSenderListener {
    void onSendFinished();
    void onSendError(int errorCode, Throwable throwable);
}
