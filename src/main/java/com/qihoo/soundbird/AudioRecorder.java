/*
 * Captures microphone PCM on a background thread and hands each chunk to a callback. start() stops
 * any earlier capture, builds a new AudioRecord sized to the platform minimum buffer, and launches
 * a thread bound to that record. stop() clears the run flag and the shared record field. The
 * thread, seeing either change, leaves its read loop, releases its own record and reports onStop.
 * The callback can also end capture by answering true from isStop().
 */
package com.qihoo.soundbird;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioRecorder {
    /**
     * stop() sets this to null and start() sets it to a new instance; each capture thread compares
     * it with the record it owns to know whether it is still current.
     */
    private volatile AudioRecord mAudioRecord = null;
    private int mBufferSizeInBytes = 0;
    private int mSampleRateInHz = 48000;
    private int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
    private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private volatile boolean mIsRun = false;
    private AudioRecorderCallback mAudioRecorderCallback = null;

    public interface AudioRecorderCallback {
        void onStart();
        boolean isStop();
        void onReceiveData(byte[] data);
        void onStop();
        void onError(Exception e);
    }

    public AudioRecorder(int sampleRateInHz) {
        this.mSampleRateInHz = sampleRateInHz;
    }

    public AudioRecorder(int sampleRateInHz, int channelConfig, int audioFormat) {
        this.mSampleRateInHz = sampleRateInHz;
        this.mChannelConfig = channelConfig;
        this.mAudioFormat = audioFormat;
    }

    private void init() {
        // The buffer is the platform minimum for this rate, channel and format, and each read asks
        // for that many bytes.
        mBufferSizeInBytes = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRateInHz, mChannelConfig, mAudioFormat, mBufferSizeInBytes);
    }

    public void start() {
        // Any running capture is stopped before a new AudioRecord is built.
        if (mIsRun) {
            stop();
        }
        init();
        final AudioRecord record = mAudioRecord;
        mIsRun = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(mAudioRecorderCallback != null) {
                    mAudioRecorderCallback.onStart();
                }
                try {
                    record.startRecording();//开始录音
                    byte[] buffer = new byte[mBufferSizeInBytes];
                    // The identity check lets an older thread exit even when a newer start() has
                    // set the run flag back to true.
                    while (mIsRun && record == mAudioRecord) {
                        int bufferReadResult = record.read(buffer, 0, mBufferSizeInBytes);
                        // A negative result is an error code from read and ends capture; a read of
                        // zero bytes just retries.
                        if(bufferReadResult < 0) {
                            break;
                        } else if(bufferReadResult == 0) {
                            continue;
                        }
                        // Each chunk is copied into an array of exactly the bytes read, so the
                        // reused buffer can be refilled while a listener keeps the chunk.
                        byte[] tmpBuf = new byte[bufferReadResult];
                        System.arraycopy(buffer, 0, tmpBuf, 0, bufferReadResult);
                        if(mAudioRecorderCallback != null) {
                            if (mAudioRecorderCallback.isStop()) {
                                stop();
                            } else {
                                mAudioRecorderCallback.onReceiveData(tmpBuf);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Stops first, so the loop flag is cleared and the record stopped before
                    // onError is reported.
                    stop();
                    if(mAudioRecorderCallback != null) {
                        mAudioRecorderCallback.onError(e);
                    }
                } finally {
                    record.release();
                    if(mAudioRecorderCallback != null) {
                        mAudioRecorderCallback.onStop();
                    }
                }
            }
        }).start();
    }

    public void stop() {
        mIsRun = false;
        AudioRecord record = mAudioRecord;
        mAudioRecord = null;
        if(record != null) {
            try {
                record.stop();
            } catch (IllegalStateException e) {
                // Already released by its capture thread, or never initialised.
            }
        }
    }

    public void setAudioRecorderCallback(AudioRecorderCallback audioRecorderCallback) {
        this.mAudioRecorderCallback = audioRecorderCallback;
    }
}
