/*
 * Sends bytes as sound. The native encoder writes them into a WAV file at the given path, then a
 * SimplePlayer plays that file with this object as its callback. Repetition and spacing come from
 * mLoop and mIntervalTime, which are passed to the encoder, not from the player. Each start()
 * first calls stop(), which stops and detaches any current player and terminates the encoder.
 * Playback completion or failure ends in the same stop() before the listener hears of it.
 */
package com.qihoo.soundbird;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class MsgSender implements SimplePlayer.SimplePlayerCallback {
    private Context mContext = null;
    private int mSampleRate = SoundBirdConstant.SAMPLE_RATE_48000;
    private int mBitRate = SoundBirdConstant.BIT_RATE_16;
    private int mIntervalTime = 200;
    private int mLoop = 3;
    private SimplePlayer mPlayer = null;
    private MsgSenderListener mSenderListener = null;
    private SoundBirdHandler mSoundBirdHandler;

    public MsgSender(Context context) {
        this(context, null);
    }

    public MsgSender(Context context, MsgSenderListener listener) {
        this.mContext = context;
        this.mSenderListener = listener;
        this.mSoundBirdHandler = new SoundBirdHandler();
    }

    /**
     * set send listener
     * @param senderListener listener
     */
    public void setSenderListener(MsgSenderListener senderListener) {
        this.mSenderListener = senderListener;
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
     * set loop
     */
    public void setLoopCount(int loop) {
        // Counts below one become one, so at least one copy of the message is encoded.
        if(loop < 1) {
            loop = 1;
        }
        this.mLoop = loop;
    }
    /**
     * set intervalTime
     */
    public void setIntervalTime(int intervalTime) {
        // Negative gaps become zero milliseconds.
        if(intervalTime < 0) {
            intervalTime = 0;
        }
        this.mIntervalTime = intervalTime;
    }

    /**
     * start send message
     */
    public void start(String message, String wavPath) {
        try {
            // Text goes out as its UTF-8 bytes, matching how MsgReceiver decodes strings.
            byte[] data = message.getBytes(StandardCharsets.UTF_8);
            start(data, wavPath);
        } catch (Exception e) {
            if(mSenderListener != null) {
                mSenderListener.onSendError(SoundBirdConstant.SDK_SEND_ERR_UNKNOWN, e);
            }
        }
    }

    public void start(byte[] data, String wavPath) {
        stop();
        try {
            mSoundBirdHandler.encodeInitialize(mSampleRate, mBitRate);
            int ret = mSoundBirdHandler.encodeCreateWavFile(data, mLoop, mIntervalTime, wavPath);
            // Only JNI_RET_OK starts playback. Any other return means the file was not made and is
            // reported as SDK_SEND_ERR_CREATE_FILE with no throwable.
            if (ret == SoundBirdConstant.JNI_RET_OK) {
                mPlayer = new SimplePlayer(mContext);
                mPlayer.setPath(wavPath);
                mPlayer.setSimplePlayerCallback(this);
                mPlayer.play();
            } else {
                if(mSenderListener != null) {
                    mSenderListener.onSendError(SoundBirdConstant.SDK_SEND_ERR_CREATE_FILE, null);
                }
            }
        } catch (Exception e) {
            if(mSenderListener != null) {
                mSenderListener.onSendError(SoundBirdConstant.SDK_SEND_ERR_UNKNOWN, e);
            }
        }
    }

    /**
     * stop send message
     */
    public void stop() {
        if(mPlayer != null) {
            // The player is stopped before its callback is cleared; SimplePlayer.stop() itself
            // never fires a callback.
            mPlayer.stop();
            mPlayer.setSimplePlayerCallback(null);
            mPlayer = null;
        }
        // The encoder is terminated on every stop(), including the one at the start of the first
        // send.
        if(mSoundBirdHandler != null) {
            mSoundBirdHandler.encodeTerminate();
        }
    }

    @Override
    public void onPlayCompletion() {
        stop();
        if(mSenderListener != null) {
            // The listener is told after stop() releases the player and encoder, so a send it
            // starts here goes on.
            mSenderListener.onSendFinished();
        }
    }

    @Override
    public void onPlayError() {
        // Play errors carry no throwable, because SimplePlayer only reports that playing failed.
        stop();
        if(mSenderListener != null) {
            mSenderListener.onSendError(SoundBirdConstant.SDK_SEND_ERR_PLAY, null);
        }
    }
}
