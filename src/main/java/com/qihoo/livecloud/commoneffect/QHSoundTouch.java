/*
 * Wraps a native audio-effect instance behind an opaque long handle. The constructor gets the
 * handle from newInstance, and each public setter and process call passes that handle with its
 * arguments to the matching native method. close frees the instance and zeroes the field, so any
 * later call passes a zero handle to native code. The static block loads the native library before
 * any native method here can run.
 */
package com.qihoo.livecloud.commoneffect;

import com.qihoo.livecloud.tools.SDKUtils;

import java.nio.ByteBuffer;

public final class QHSoundTouch {
    /**
     * Native instance address; zero before newInstance returns and after close.
     */
    private long handle;

    static {
        SDKUtils.loadLibrary("qhvc_soundtouch");
    }

    public QHSoundTouch() {
        handle = 0;
        handle = newInstance();
    }

    public void close() {
        deleteInstance(handle);
        // Zeroing keeps the freed address from being handed to native code again.
        handle = 0;
    }

    /// ---- 变调的参数设置接口-tempo ------
    public void setTempo(float tempo) {
        setTempo(handle, tempo);
    }

    /// ---- 变调的参数设置接口-pitch Semi Tones ------
    public void setPitchSemiTones(float value) {
        setPitchSemiTones(handle, value);
    }

    /// ---- 变调的参数设置接口-pitch ------
    public void setPitch(float pitch) {
        setpitch(handle, pitch);
    }

    /// ---- 变调的参数设置接口-speed ------
    public void setSpeed(float speed) {
        setSpeed(handle, speed);
    }

    public int processFile(String pcmDataFile, String outputfile) {
        return processFile(handle, pcmDataFile, outputfile);
    }

    public int processData(ByteBuffer src, int srcBytesSize, int sampleRate, int channels, int numsamples) {
        return processData(handle, src, srcBytesSize, sampleRate, channels, numsamples);
    }

    /**
     * Static because it runs before any handle exists; the returned value becomes the handle.
     */
    private static final native long newInstance();

    private final native void deleteInstance(long handle);

    private final native int processFile(long handle, String pcmdatafile, String outputfile);

    private final native int processData(long handle, ByteBuffer src, int srcBytesSize, int sampleRate, int channels, int numsamples);

    private final native void setTempo(long handle, float tempo);

    private final native void setPitchSemiTones(long handle, float value);

    private final native void setpitch(long handle, float pitch);

    private final native void setSpeed(long handle, float speed);

    /**
     * Static, like getErrorString, so both can be called without an instance.
     */
    public static final native String getVersionString();

    public static final native String getErrorString();

}
