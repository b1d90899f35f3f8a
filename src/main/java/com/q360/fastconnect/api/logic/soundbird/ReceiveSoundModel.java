/*
 * Exposes sound-wave receiving to the UI as a ViewModel that starts and stops a SoundTransceiver
 * and turns its callbacks into ModelMsg values on LiveData. Observers tell the cases apart by id:
 * 1 carries received bytes and 2 carries the Throwable. String results and timer ticks are only
 * logged, not published.
 */
package com.q360.fastconnect.api.logic.soundbird;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.q360.common.module.LogPrinter;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.voice.base.AppHolder;

import java.util.Arrays;

public class ReceiveSoundModel extends ViewModel {

    /**
     * Each byte result or error is posted here; postValue lets the transceiver callbacks arrive
     * off the main thread, and observers get the latest value on the main thread.
     */
    private MutableLiveData<ModelMsg> messages = new MutableLiveData();

    /**
     * Built from the application context, so the transceiver does not hold on to any screen.
     */
    private SoundTransceiver transceiver
            = new SoundTransceiver(AppHolder.getApplication());

    public ReceiveSoundModel() {
        // The listener is set before any start call, so no receive event can arrive while it is
        // still unset.
        transceiver.setReceiveListener(new SoundTransceiver.ReceiveListener() {
            @Override
            public void onTimer(long time) {
                LogPrinter.d("ReceiveSoundModel onTimer time:" + time);
            }

            @Override
            public void onReceiveSuccess(byte[] bytes) {
                LogPrinter.d("ReceiveSoundModel onReceiveSuccess bytes:" + Arrays.toString(bytes));
                ModelMsg msg = new ModelMsg();
                msg.id = 1;
                msg.data = bytes;
                messages.postValue(msg);
            }

            @Override
            public void onReceiveSuccess(String value) {
                LogPrinter.d("ReceiveSoundModel onReceiveSuccess value:" + value);
            }

            @Override
            public void onReceiveError(int errorCode, Throwable error) {
                LogPrinter.d("ReceiveSoundModel onReceiveError code:" + errorCode + " msg:" + (null != error ? error.getMessage() : "unknown error"));
                ModelMsg msg = new ModelMsg();
                msg.id = 2;
                msg.data = error;
                messages.postValue(msg);
            }
        });

    }

    /**
     * Returned as a raw type; callers cast each value to ModelMsg and read its id to decide
     * whether data is a byte array or a Throwable.
     */
    public MutableLiveData getMessages() {
        return messages;
    }

    public void startReceiving() {
        transceiver.startReceiving();
    }

    public void stopReceiving() {
        transceiver.stopReceiving();
    }
}
