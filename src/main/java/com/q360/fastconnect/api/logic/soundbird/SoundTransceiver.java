/*
 * Wraps a sound-wave sender and receiver behind one object and acts as the listener for both.
 * Library callbacks are passed on to a SendListener or ReceiveListener. Either may be set at any
 * time, and events that arrive while the matching listener is null are dropped. The receiver is
 * set up once in the constructor, and later start and stop calls reuse that setup.
 */
package com.q360.fastconnect.api.logic.soundbird;

import android.content.Context;

import com.qihoo.soundbird.MsgReceiver;
import com.qihoo.soundbird.MsgReceiverListener;
import com.qihoo.soundbird.MsgSender;
import com.qihoo.soundbird.MsgSenderListener;

public class SoundTransceiver implements MsgReceiverListener, MsgSenderListener {

    private SendListener sendListener;
    private ReceiveListener receiveListener;

    private MsgSender sender;
    private MsgReceiver receiver;

    /**
     * The receiver is given its value type, a wait time of 30 * 1000 (30000) and a 16000 sample
     * rate before any start call, so every receive session uses the same settings.
     */
    public SoundTransceiver(Context context) {
        sender = new MsgSender(context, this);
        receiver = new MsgReceiver(context, this);
        receiver.setValueType(1);
        receiver.setWaitTime(30 * 1000);
        receiver.setSampleRate(16000);
    }

    public void setSendListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setReceiveListener(ReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
    }

    public void setLoopCount(int loopCount) {
        sender.setLoopCount(loopCount);
    }

    /**
     * sendText and sendBytes both go to the same sender start call with the appId. The repeat
     * count comes from an earlier setLoopCount call.
     */
    public void sendText(String value, String appId) {
        sender.start(value, appId);
    }

    public void sendBytes(byte[] value, String appId) {
        sender.start(value, appId);
    }

    public void stopSending() {
        sender.stop();
    }

    public void startReceiving() {
        receiver.start();
    }

    public void stopReceiving() {
        receiver.stop();
    }

    /**
     * Each receiver callback is forwarded only if a receive listener is set, so a listener
     * replaced mid-session gets the events from then on.
     */
    @Override
    public void onReceiveSuccess(String value) {
        if (receiveListener != null) {
            receiveListener.onReceiveSuccess(value);
        }
    }

    @Override
    public void onReceiveSuccess(byte[] bytes) {
        if (receiveListener != null) {
            receiveListener.onReceiveSuccess(bytes);
        }
    }

    @Override
    public void onReceiveError(int errorCode, Throwable throwable) {
        if (receiveListener != null) {
            receiveListener.onReceiveError(errorCode, throwable);
        }
    }

    @Override
    public void onTimer(long remain) {
        if (receiveListener != null) {
            receiveListener.onTimer(remain);
        }
    }

    /**
     * Send callbacks follow the same rule: they reach sendListener only when it is set.
     */
    @Override
    public void onSendFinished() {
        if (sendListener != null) {
            sendListener.onSendFinished();
        }
    }

    @Override
    public void onSendError(int errorCode, Throwable throwable) {
        if (sendListener != null) {
            sendListener.onSendError(errorCode, throwable);
        }
    }

    public interface SendListener {

        void onSendFinished();

        void onSendError(int errorCode, Throwable error);
    }

    public interface ReceiveListener {

        void onTimer(long time);

        void onReceiveSuccess(String value);

        void onReceiveSuccess(byte[] value);

        void onReceiveError(int errorCode, Throwable error);
    }
}
