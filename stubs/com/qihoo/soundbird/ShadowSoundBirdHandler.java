/*
 * encodeInitialize has to come first: it keeps the sample rate and width that the WAV header and
 * writeSample read, and encodeTerminate zeroes the rate, so encodeCreateWavFile answers
 * JNI_ERR_UNKNOWN until the next initialize; under Robolectric the empty __staticInitializer__
 * runs in place of SoundBirdHandler's static block.
 */
package com.qihoo.soundbird;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native sound-wave codec (libsoundbird, not to be had here) under Robolectric:
 * no library is loaded, and a message becomes a PCM WAV file that plays each byte as two tones
 * (one per nibble), the message repeated loopCount times with intervalMilliseconds of silence
 * after each. The decode calls find nothing.
 */
@Implements(SoundBirdHandler.class)
public class ShadowSoundBirdHandler {
    private int sampleRate;
    private int bits;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int encodeInitialize(int sampleRate, int bitsPerSample) {
        if (sampleRate <= 0 || (bitsPerSample != 8 && bitsPerSample != 16)) {
            return SoundBirdConstant.JNI_ERR_UNKNOWN;
        }
        this.sampleRate = sampleRate;
        this.bits = bitsPerSample;
        return SoundBirdConstant.JNI_RET_OK;
    }

    @Implementation
    protected int encodeCreateWavFile(byte[] message, int loopCount, int intervalMilliseconds, String wavFilePath) {
        if (sampleRate == 0 || message == null || message.length == 0) {
            return SoundBirdConstant.JNI_ERR_UNKNOWN;
        }
        int tone = sampleRate / 25, gap = sampleRate * intervalMilliseconds / 1000;
        int samples = loopCount * (message.length * 2 * tone + gap), size = bits / 8;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(wavFilePath))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * size));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(sampleRate));
            out.writeInt(Integer.reverseBytes(sampleRate * size));
            out.writeShort(Short.reverseBytes((short) size));
            out.writeShort(Short.reverseBytes((short) bits));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * size));
            for (int l = 0; l < loopCount; l++) {
                for (int i = 0; i < message.length * 2; i++) {
                    int nibble = (message[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
                    double step = 2 * Math.PI * (sampleRate / 16.0 + nibble * sampleRate / 48.0) / sampleRate;
                    for (int s = 0; s < tone; s++) {
                        writeSample(out, Math.sin(step * s) * 0.8);
                    }
                }
                for (int s = 0; s < gap; s++) {
                    writeSample(out, 0);
                }
            }
        } catch (IOException e) {
            return SoundBirdConstant.JNI_ERR_UNKNOWN;
        }
        return SoundBirdConstant.JNI_RET_OK;
    }

    private void writeSample(DataOutputStream out, double value) throws IOException {
        if (bits == 8) {
            out.writeByte((int) (value * 127) + 128);
        } else {
            out.writeShort(Short.reverseBytes((short) (value * Short.MAX_VALUE)));
        }
    }

    @Implementation
    protected void encodeTerminate() {
        sampleRate = 0;
    }
}
