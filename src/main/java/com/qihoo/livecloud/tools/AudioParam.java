/*
 * Three ints fixed at construction, namely frame type, sample rate and channel count, read back
 * through getters; the constructor checks none of them.
 */
package com.qihoo.livecloud.tools;

/**
 * Audio format of a talk stream.
 */
public class AudioParam {
    private int frameType;
    private int sampleRate;
    private int channels;

    public AudioParam(int frameType, int sampleRate, int channels) {
        this.frameType = frameType;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    public int getFrameType() {
        return frameType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }
}
