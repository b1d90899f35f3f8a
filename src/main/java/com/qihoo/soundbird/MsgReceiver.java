/*
 * Listens for a sound-encoded message. start() arms a countdown, initializes the native decoder
 * and runs an AudioRecorder with this object as its callback. Audio chunks arrive on the capture
 * thread through onReceiveData and are fed to the decoder under a lock on the handler. The first
 * non-empty decoded result is delivered as a UTF-8 string or as raw bytes, and then the session
 * stops. A timeout, a capture error or an explicit call all end in stop(), which cancels the
 * timer, detaches and stops the recorder and terminates the decoder; the recorder polls mIsStop
 * through isStop().
 */
package com.qihoo.soundbird;

import android.content.Context;
import android.media.AudioFormat;
import android.os.CountDownTimer;

import java.nio.charset.StandardCharsets;

public class MsgReceiver implements AudioRecorder.AudioRecorderCallback {
    public static final int VALUE_TYPE_STRING = 0;
    public static final int VALUE_TYPE_BYTES = 1;

    private Context mContext = null;
    private int mSampleRate = SoundBirdConstant.SAMPLE_RATE_48000;
    private int mBitRate = SoundBirdConstant.BIT_RATE_16;
    private int mWaitTime = 60 * 1000;
    private int mValueType = VALUE_TYPE_STRING;
    private AudioRecorder mAudioRecorder = null;
    private MsgReceiverListener mReceiverListener = null;
    private SoundBirdHandler mSoundBirdHandler;
    private CountDownTimer mTimer;
    private boolean mIsStop = true;

    public MsgReceiver(Context context) {
        this(context, null);
    }

    public MsgReceiver(Context context, MsgReceiverListener listener) {
        this.mContext = context;
        this.mReceiverListener = listener;
        this.mSoundBirdHandler = new SoundBirdHandler();
    }

    /**
     * set receive listener
     * @param receiverListener listener
     */
    public void setReceiverListener(MsgReceiverListener receiverListener) {
        this.mReceiverListener = receiverListener;
    }
    /**
     * set sample rate
     * @param sampleRate sampleRate
     */
    public void setSampleRate(int sampleRate) {
        this.mSampleRate = sampleRate;
    }
    /**
     * set bitRate
     */
    public void setBitRate(int bitRate) {
        this.mBitRate = bitRate;
    }
    /**
     * setWaitTime
     */
    public void setWaitTime(int waitTime) {
        // Values under one second are raised to it, so setWaitTime(500) waits 1000 ms.
        if(waitTime < 1000) {
            waitTime = 1000;
        }
        mWaitTime = waitTime;
    }
    /**
     * setValueType
     */
    public void setValueType(int valueType) {
        mValueType = valueType;
    }

    /**
     * start receive message
     */
    public void start() {
        // Any earlier session is torn down first, so calling start() twice leaves one recorder and
        // one timer.
        stop();
        mIsStop = false;
        //start timer
        startTimer();
        try {
            // onReceiveData and stop() hold this same handler lock, so initialization does not
            // interleave with a decode or terminate call.
            synchronized (mSoundBirdHandler) {
                mSoundBirdHandler.decodeInitialize(mSampleRate, mBitRate);
            }
            // Only BIT_RATE_8 selects 8-bit PCM; every other bit rate records 16-bit.
            int audioFormat = (mBitRate == SoundBirdConstant.BIT_RATE_8) ?
                    AudioFormat.ENCODING_PCM_8BIT :
                    AudioFormat.ENCODING_PCM_16BIT;
            mAudioRecorder = new AudioRecorder(mSampleRate, AudioFormat.CHANNEL_IN_MONO, audioFormat);
            mAudioRecorder.setAudioRecorderCallback(this);
            mAudioRecorder.start();
        } catch (Exception e) {
            if(mReceiverListener != null) {
                mReceiverListener.onReceiveError(SoundBirdConstant.SDK_RECEIVE_ERR_UNKNOWN, e);
            }
        }
    }

    /**
     * stop receive message
     */
    public void stop() {
        stopTimer();
        mIsStop = true;
        if(mAudioRecorder != null) {
            // The callback is detached before stopping, so the capture thread's later onStop or
            // onError is not routed back into this receiver.
            mAudioRecorder.setAudioRecorderCallback(null);
            mAudioRecorder.stop();
            mAudioRecorder = null;
        }
        synchronized (mSoundBirdHandler) {
            mSoundBirdHandler.decodeTerminate();
        }
    }

    private void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Ticks once a second and passes the remaining milliseconds to onTimer. When mWaitTime
        // runs out, onFinish reports SDK_RECEIVE_TIME_OUT and ends the session.
        mTimer = new CountDownTimer(mWaitTime, 1000) {
            public void onTick(long millisUntilFinished) {
                if(mReceiverListener != null) {
                    mReceiverListener.onTimer(millisUntilFinished);
                }
            }

            public void onFinish() {
                if(mReceiverListener != null) {
                    mReceiverListener.onReceiveError(SoundBirdConstant.SDK_RECEIVE_TIME_OUT, null);
                }
               stop();
            }
        }.start();
    }

    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onError(Exception e) {
        if(mReceiverListener != null) {
            mReceiverListener.onReceiveError(SoundBirdConstant.SDK_RECEIVE_ERR_RECORD, e);
        }
        stop();
    }

    @Override
    public boolean isStop() {
        return mIsStop;
    }

    @Override
    public void onReceiveData(byte[] data) {
        try {
            synchronized (mSoundBirdHandler) {
                // This is checked inside the lock, so a chunk that arrives after stop() is dropped
                // instead of reaching a terminated decoder.
                if (mIsStop) {
                    return;
                }
                int ret = mSoundBirdHandler.decodePutData(data);
                if (ret == SoundBirdConstant.JNI_RET_DECODE_SUCCESS) {
                    // decodeGetResult() asks the native side for at most 4096 bytes.
                    byte[] dataReco = mSoundBirdHandler.decodeGetResult();
                    if(dataReco != null && dataReco.length > 0) {
                        if(mReceiverListener != null) {
                            if(mValueType == VALUE_TYPE_STRING) {
                                String temp = new String(dataReco, StandardCharsets.UTF_8);
                                mReceiverListener.onReceiveSuccess(temp);
                            } else {
                                mReceiverListener.onReceiveSuccess(dataReco);
                            }
                        }
                        // A successful decode ends the session, so one start() yields at most one
                        // result.
                        stop();
                    }
                }
            }
        } catch (Exception e) {
            if(mReceiverListener != null) {
                mReceiverListener.onReceiveError(SoundBirdConstant.SDK_RECEIVE_ERR_RECORD, e);
            }
        }
    }

    @Override
    public void onStop() {

    }
}
