/*
 * Initialises the logger on a temporary directory, then checks one INFO line and one DEBUG line
 * against logcat and the first log file. It also checks that an old file is removed.
 */
package com.qihoo.local.logger;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QILocalLoggerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A line goes to logcat and to the log file; the file strategy's filter keeps DEBUG out. */
    @Test
    public void writesToLogcatAndFile() throws Exception {
        File dir = folder.newFolder("log");
        File old = new File(dir, "old.log");
        Files.write(old.toPath(), new byte[] {1});
        // Back-dates the file by 73 hours, one hour past the 72-hour limit the last assertion
        // names.
        old.setLastModified(System.currentTimeMillis() - 73L * 3600 * 1000);
        // The print strategy lets every line reach logcat. The file strategy only accepts
        // priorities above DEBUG, so the INFO line is written and the DEBUG line is not.
        QILocalLogger.getInstance().init(Config.newBuilder()
                .setDiskPath(dir.getAbsolutePath())
                .setChunkSize(1024)
                .tag("FC")
                .setPrintStrategy((priority, tag) -> true)
                .setFileWriterStrategy((priority, tag) -> priority > Log.DEBUG)
                .build());
        QILocalLogger.i("Pair", "device found");
        QILocalLogger.d("Pair", "debug only");

        boolean inLogcat = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The assertion accepts any logcat tag that begins with the configured "FC".
            inLogcat |= item.msg.contains("device found") && item.tag.startsWith("FC");
        }
        assertTrue(inLogcat);
        // logs_0.csv is read as the first chunk file in the disk path.
        String file = new String(Files.readAllBytes(new File(dir, "logs_0.csv").toPath()), StandardCharsets.UTF_8);
        assertTrue(file.contains("device found"));
        assertTrue(!file.contains("debug only"));
        assertTrue("files past the 72 h default are removed", !old.exists());
    }
}
