/*
 * Bridges the sound-pairing page and the audio transmitter. onSendNetInfo stores the
 * configuration, and onSendReady sets how many times the sound repeats. onSendStart encodes the
 * stored configuration and has SoundTransceiver play it from a WAV file in the app's root
 * directory; it does nothing while no configuration is stored. Results come back through the
 * transceiver's listener and are forwarded to the module host as a SoundPayload. The UI methods
 * are passed unchanged to the wrapped SoundPageView.
 */
package com.q360.fastconnect.api.logic.sender;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.widget.H5ServiceTextView;
import com.q360.fastconnect.api.logic.soundbird.SoundPayload;
import com.q360.fastconnect.api.logic.soundbird.SoundSendListener;
import com.q360.fastconnect.api.logic.soundbird.SoundTransceiver;
import com.q360.fastconnect.api.logic.soundbird.page.SoundPage;
import com.q360.fastconnect.api.logic.soundbird.page.SoundPageView;
import com.q360.voice.base.common.config.SessionConfig;
import com.q360.voice.base.common.utils.FileUtils2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 发送器, 负责数据编码以及发送数据
 *
 */
public class SoundBirdSender implements
        SoundSendListener, SoundTransceiver.SendListener {

    private Application application;
    private SoundPageView view;
    /**
     * Writes and plays the encoded sound. This sender registers itself as its listener to receive
     * the finish and error callbacks.
     */
    private SoundTransceiver wavWriter;
    private NetInfoEncoder<byte[]> encoder;
    private File wavFile;
    private FCSendNetInfo netInfo;

    public SoundBirdSender(Application application, NetInfoEncoder encoder,
                           SoundPageView view) {
        this.application = application;
        this.view = view;
        wavWriter = new SoundTransceiver(application);
        this.encoder = encoder;
        String root = FileUtils2.getRootFileDir(application);
        // The same file name is reused for each transmission, and onSendStop deletes the file
        // again.
        wavFile = new File(root, "fc_soundbird.wav");
        LogPrinter.d("SoundBirdTag", "声波文件保存地址：" + wavFile.getAbsolutePath());
        wavWriter.setSendListener(this);
    }


    @Override
    public void onSendNetInfo(FCSendNetInfo fcSendNetInfo) {
        netInfo = fcSendNetInfo;
    }

    @Override
    public void onSendReady() {
        // The repeat count comes from the send count in the session's sound format settings.
        int soundDB = SessionConfig.getInstance().getSoundFormat().getSendCount();
        wavWriter.setLoopCount(soundDB);
    }

    @Override
    public void onSendStart() {
        if (netInfo != null) {
            LogPrinter.d("SoundBirdTag", "发送声波原始数据");
            try {
                byte[] data = encoder.encode(netInfo);
                // The listener is registered again because onSendStop clears it, so a restart
                // after a stop still reports its result.
                wavWriter.setSendListener(this);
                LogPrinter.d("SoundBirdTag", "声波数据长度：" + data.length);
                // Binary payloads are sent as raw bytes and JSON payloads as text. An encoder of
                // any other class leads to no transmission.
                if (encoder instanceof BinaryEncoder) {
                    wavWriter.sendBytes(data, wavFile.getAbsolutePath());
                } else if (encoder instanceof JsonEncoder) {
                    String dataStr = new String(data);
                    wavWriter.sendText(dataStr, wavFile.getAbsolutePath());
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSendStop() {
        // Stopping clears the listener, so later callbacks from the transceiver no longer reach
        // this sender. The WAV file is then removed if it exists.
        wavWriter.stopSending();
        wavWriter.setSendListener(null);
        if (wavFile != null && wavFile.exists()) {
            wavFile.delete();
        }
    }

    @Override
    public View createView(Context context) {
        return view.createView(context);
    }

    @Override
    public void showReady() {
        view.showReady();
    }

    @Override
    public void showSending() {
        view.showSending();
    }

    @Override
    public void showSendDone() {
        view.showSendDone();
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
    }

    @Override
    public void startSending(SoundPage.AnimationCallback callback) {
        view.startSending(callback);
    }

    @Override
    public H5ServiceTextView getTipsView() {
        return view.getTipsView();
    }

    @Override
    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    @Override
    public void onSendFinished() {
        SoundPayload payload = new SoundPayload();
        payload.status = 0;
        // Both outcomes are dispatched under code 2. Success carries status 0, and an analytics
        // event records it.
        ServiceHub.moduleHost.dispatch(2, payload);
        ScanTimeLogger.logBundleEvent(application, "sendingsound_success", null);
    }

    @Override
    public void onSendError(int i, Throwable throwable) {
        SoundPayload payload = new SoundPayload();
        // Errors carry the transceiver's code as status and the throwable as data, and a failure
        // event is logged.
        payload.status = i;
        payload.data = throwable;
        ServiceHub.moduleHost.dispatch(2, payload);
        ScanTimeLogger.logBundleEvent(application, "sendingsound_fail", null);
    }
}
