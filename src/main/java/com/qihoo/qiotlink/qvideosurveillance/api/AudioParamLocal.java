/*
 * Four ints fixed by the constructor and read through getters, with no setters and no range checks
 * on any value.
 */
package com.qihoo.qiotlink.qvideosurveillance.api;

/**
 * Audio format of one direction of a talk session.
 */
public class AudioParamLocal {
    private int frameType;
    private int sampleRate;
    private int sampleDepth;
    private int channels;

    /**
     * Arguments run frame type, rate, depth, channels; all are ints, so swapping two still
     * compiles.
     */
    public AudioParamLocal(int frameType, int sampleRate, int sampleDepth, int channels) {
        this.frameType = frameType;
        this.sampleRate = sampleRate;
        this.sampleDepth = sampleDepth;
        this.channels = channels;
    }

    public int getFrameType() {
        return frameType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleDepth() {
        return sampleDepth;
    }

    public int getChannels() {
        return channels;
    }
}
