// Stand-in for the vendor's native sound-touch library (libqhvc_soundtouch) behind QHSoundTouch's
// native methods, for the Robolectric host (registered in robolectric.properties): processData
// plays the 16-bit PCM in the buffer at the set speed (linear resampling, so the pitch moves with
// it) and writes the result back into the buffer. A pitch change is not applied (its native is
// left a no-op).
package com.qihoo.livecloud.commoneffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(QHSoundTouch.class)
public class ShadowQHSoundTouch {
    private static long sNextHandle = 1;
    private float speed = 1f;

    @Implementation
    protected static synchronized long newInstance() {
        return sNextHandle++;
    }

    @Implementation
    protected void deleteInstance(long handle) {
    }

    @Implementation
    protected void setSpeed(long handle, float speed) {
        this.speed = speed;
    }

    /** The bytes written back, -1 without an instance. */
    @Implementation
    protected int processData(long handle, ByteBuffer src, int srcBytesSize, int sampleRate, int channels, int numsamples) {
        if (handle == 0 || speed <= 0 || channels <= 0) {
            return -1;
        }
        ByteBuffer pcm = src.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        pcm.clear();
        int inFrames = srcBytesSize / 2 / channels;
        short[] in = new short[inFrames * channels];
        pcm.asShortBuffer().get(in);
        int outFrames = Math.min((int) (inFrames / speed), pcm.capacity() / 2 / channels);
        for (int f = 0; f < outFrames; f++) {
            float at = f * speed;
            int i = (int) at;
            float w = at - i;
            for (int c = 0; c < channels; c++) {
                int a = in[i * channels + c], b = i + 1 < inFrames ? in[(i + 1) * channels + c] : a;
                pcm.putShort((f * channels + c) * 2, (short) (a + (b - a) * w));
            }
        }
        return outFrames * channels * 2;
    }
}
