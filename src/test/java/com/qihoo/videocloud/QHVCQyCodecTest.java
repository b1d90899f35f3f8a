package com.qihoo.videocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QHVCQyCodecTest {

    /**
     * No H.265 decoder here, bundled or downloadable: support is denied and each install attempt
     * fails with the loader's code and leaves room for the next one.
     */
    @Test
    public void withoutDecoderInstallFailsAndCanBeRetried() {
        Application app = RuntimeEnvironment.getApplication();
        QHVCQyCodec.setDebug(true);
        assertFalse(QHVCQyCodec.supportQy265dec(app));
        QHVCQyCodec.downloadAndInstall(app);
        QHVCQyCodec.downloadAndInstall(app);
        long failed = ShadowLog.getLogsForTag("QY_CODEC").stream()
                .filter(item -> item.msg.equals("not init, because ret=-1")).count();
        assertEquals(2, failed);
    }
}
