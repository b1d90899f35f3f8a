/*
 * Holds an audio send count and sample rate that are set only through the nested Builder. Any
 * value the caller never sets stays at the int default of zero.
 */
package com.q360.fastconnect.api;

public class SoundFormat {

    /**
     * 音频发送次数
     */
    private int sendCount;
    /**
     * 音频采样率
     */
    private int sampleRate;

    private SoundFormat() {
    }

    public int getSendCount() {
        return sendCount;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public static class Builder {
        /**
         * 音频发送次数
         */
        private int sendCount;
        /**
         * 音频采样率
         */
        private int sampleRate;

        public Builder() {
        }

        /**
         * 音频发送次数
         *
         * @param sendCount 次数
         * @return Builder
         */
        public Builder setSendCount(int sendCount) {
            this.sendCount = sendCount;
            return this;
        }

        /**
         * 音频采样率
         *
         * @param sampleRate 采样率
         * @return Builder
         */
        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        /**
         * Copies both values without checks, so zero or negative values pass through unchanged.
         * QFCConfig's default format uses a sample rate of 48000 and one send.
         */
        public SoundFormat build() {
            SoundFormat soundFormat = new SoundFormat();
            soundFormat.sendCount = sendCount;
            soundFormat.sampleRate = sampleRate;
            return soundFormat;
        }
    }
}
