package com.qihoo.soundbird;

public class SoundBirdHandler
{

    static{
        // Loaded once when the class is first used. A missing library fails here with
        // UnsatisfiedLinkError.
        System.loadLibrary("soundbird");
    }

    /**
     *
     * @return version
     */
    public native String getVersion();

    //@return ok 0,other fail
    public native int encodeInitialize(int sampleRate, int bitsPerSample);

    /**
     * @param message message
     * @param loopCount loopCount
     * @param intervalMilliseconds intervalMilliseconds
     * @param pcmPath PcmPath
     * @return 0 ok,other fail
     */
    public native int encodeCreatePcmFile(byte[] message, int loopCount, int intervalMilliseconds, String pcmPath);

    /**
     *  Create Wav File
     *
     * @param message message
     * @param loopCount loopCount
     * @param intervalMilliseconds intervalMilliseconds
     * @param wavFilePath wavFilePath
     * @return 0 ok,other fail
     */
    public native int encodeCreateWavFile(byte[] message, int loopCount, int intervalMilliseconds, String wavFilePath);

    public native void encodeTerminate();

    /**
     * @return ok 0,other fail
     */
    public native int decodeInitialize(int sampleRate, int bitsPerSample);

    public native void decodeTerminate();

    /**
     * @return 1 when a message has been decoded
     */
    public native int decodePutData(byte[] shortWaveData, int length);

    /**
     * Passes the whole array length as the data length.
     */
    public int decodePutData(byte[] shortWaveData) {
        return decodePutData(shortWaveData, shortWaveData.length);
    }

    public native byte[] decodeGetResult(int maxLength);

    /**
     * Passes 4096 as the maximum result length.
     */
    public byte[] decodeGetResult() {
        return decodeGetResult(4096);
    }

}
