/*
 * Adds logging and a null check around one QHSoundTouch created in the constructor, and exposes
 * only pitch, speed, data processing and release. When the wrapped instance is absent, the setters
 * log an error and do nothing, and processData returns -1. release closes the native instance but
 * keeps the reference, so later calls still reach the closed object rather than the null branch.
 */
package com.qihoo.livecloud.commoneffect;

import com.qihoo.livecloud.tools.Logger;

import java.nio.ByteBuffer;

/***
 *
 * 利用开源库soundtouch来实现语音变调、变速处理功能
 *
 */
public class
QHVCSoundTouch {
    public static final String TAG = "QHVCSoundTouch";

    /**
     * Assigned once in the constructor; the checks below guard against it being null.
     */
    private QHSoundTouch mSoundTouch = null;
    public QHVCSoundTouch() {
        mSoundTouch = new QHSoundTouch();
        Logger.i(TAG, "QHVCSoundTouch, QHVCSoundTouch(), mSoundTouch:" + mSoundTouch);
    }

    public void setPitch(float pitch) {
        Logger.i(TAG, "QHVCSoundTouch, setPitch(), pitch:" + pitch);
        if (mSoundTouch != null) {
            mSoundTouch.setPitch(pitch);
        } else {
            Logger.e(TAG, "QHVCSoundTouch, setPitch failed, mSoundTouch is null!");
        }
    }

    public void setSpeed(float speed) {
        Logger.i(TAG, "QHVCSoundTouch, setSpeed(), speed:" + speed);
        if (mSoundTouch != null) {
            mSoundTouch.setSpeed(speed);
        } else {
            Logger.e(TAG, "QHVCSoundTouch, setSpeed failed, mSoundTouch is null!");
        }
    }

    public int processData(ByteBuffer src, int srcBytesSize, int sampleRate, int channels, int numsamples){
        // Stays -1 only when there is no wrapped instance; otherwise the native result is returned
        // unchanged.
        int audiosize = -1;
        if (mSoundTouch != null) {
            audiosize = mSoundTouch.processData(src, srcBytesSize, sampleRate, channels, numsamples);
        } else {
            Logger.e(TAG, "QHVCSoundTouch, processData failed, mSoundTouch is null!");
        }
        return audiosize;
    }

    public void release() {
        Logger.i(TAG, "QHVCSoundTouch, release().");
        if (mSoundTouch != null) {
            mSoundTouch.close();
        }
    }

}
