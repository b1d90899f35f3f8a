/*
 * Starts a JDK HttpServer on loopback at a free port, points ReportConfig.uploadUrl at its /stats
 * path, and seeds the stored statistics. After ReportTimer.upload it polls the stats store until
 * the upload bookkeeping appears there. It then checks that the server got the seeded body exactly
 * once, that the store was reduced to one entry, that the tick file holds lastTickTime and that no
 * retry is pending. The finally block restores the URL and stops the server.
 */
package com.qihoo.report.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.report.core.ReportConfig;
import com.qihoo.report.core.util.PrefsStore;
import com.qihoo.report.core.util.PrefsUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTimerTest {

    /**
     * The first upload round sends the stored statistics even off Wi-Fi, clears them once the
     * server took them, then stores the round's tick time and the new attempt count.
     */
    @Test
    public void firstUploadSendsStoredStatsAndStoresTickAndAttempt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> received = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // The handler runs on the server's thread, so bodies are recorded under the list's lock;
        // -1 as the length means a 200 reply with no body.
        server.createContext("/stats", exchange -> {
            synchronized (received) {
                received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            ReportConfig.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/stats";
            File stats = PrefsUtil.getPrefs(app, "stats");
            PrefsStore.writeString(stats, "{\"old\":2}");

            // A shared instance, so its lastTickTime and needRetry fields are read directly below.
            ReportTimer timer = ReportTimer.getInstance(app);
            timer.upload();
            File tick = PrefsUtil.getPrefs(app, "tick");
            long end = System.currentTimeMillis() + 10000;
            // Waits up to 10 seconds in 20 ms steps for the stats store to mention upload_attempt;
            // on timeout it falls through and the asserts fail.
            while ((PrefsStore.readString(stats) == null || !PrefsStore.readString(stats).contains("upload_attempt"))
                    && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            synchronized (received) {
                assertEquals(1, received.size());
                assertEquals("{\"old\":2}", received.get(0));
            }
            // A single entry left means the seeded "old" entry was cleared after the server took
            // it.
            assertEquals(1, new JSONObject(PrefsStore.readString(stats)).length());
            // The tick is stored as the decimal text of lastTickTime.
            assertEquals(String.valueOf(timer.lastTickTime), PrefsStore.readString(tick));
            assertTrue(!timer.needRetry);
        } finally {
            // uploadUrl is static, so it is cleared to keep later tests from posting to this
            // stopped server.
            ReportConfig.uploadUrl = null;
            server.stop(0);
        }
    }
}
