/*
 * Checks the speed change on a direct little-endian buffer of 16-bit mono samples, which is
 * rewritten in place, and that processing is refused once the instance is released.
 */
package com.qihoo.livecloud.commoneffect;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QHVCSoundTouchTest {

    /** Twice the speed leaves half the samples of a mono 16-bit buffer; after release it fails. */
    @Test
    public void doubleSpeedHalvesTheBuffer() {
        ByteBuffer pcm = ByteBuffer.allocateDirect(16).order(ByteOrder.LITTLE_ENDIAN);
        for (short s = 0; s < 8; s++) {
            pcm.putShort((short) (s * 100));
        }
        QHVCSoundTouch touch = new QHVCSoundTouch();
        touch.setSpeed(2f);
        assertEquals(8, touch.processData(pcm, 16, 16000, 1, 8));
        // Output sample 1 holds 200 and output sample 3 holds 600, which are input samples 2 and
        // 6, so every second sample is kept.
        assertEquals(200, pcm.getShort(2));
        assertEquals(600, pcm.getShort(6));
        touch.release();
        assertEquals(-1, touch.processData(pcm, 16, 16000, 1, 8));
    }
}
