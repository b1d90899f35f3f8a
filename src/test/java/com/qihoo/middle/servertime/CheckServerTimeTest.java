/*
 * Runs CheckServerTime against a local HTTP server whose response body the test swaps between
 * calls. It checks that a server error, a success, and a later check with the server gone each
 * produce one callback result.
 */
package com.qihoo.middle.servertime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.middle.servertime.net.ErrorBundle;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckServerTimeTest {

    private final List<Object> results = new ArrayList<>();

    /**
     * Starts one check and waits up to 10 seconds, idling the main looper so callbacks can run,
     * then asserts that exactly one new result arrived.
     */
    private void check() throws InterruptedException {
        int before = results.size();
        CheckServerTime.check("cn", 0, new HttpCallback<Long>() {
            @Override public void success(Long time) { results.add(time); }
            @Override public void failure(ErrorBundle bundle) { results.add(bundle.error + ":" + bundle.msg); }
        });
        long end = System.currentTimeMillis() + 10000;
        while (results.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(before + 1, results.size());
    }

    /**
     * A server error code is a failure with the server's code and message; the first success is
     * kept, and later checks answer from it without asking the server.
     */
    @Test
    public void failureThenSuccessThenCached() throws Exception {
        // Held in a one-element array so the handler lambda reads whatever body the test sets
        // later.
        String[] body = {"{\"code\":5,\"msg\":\"busy\"}"};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // Every request gets HTTP 200, so success or failure is carried only in the JSON code
        // field.
        server.createContext("/timestamp", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Points the client at the local server through a system property.
        System.setProperty("servertime.host", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            check();
            // A non-zero code gives a failure with bundle.error 5 and bundle.msg "busy".
            assertEquals("5:busy", results.get(0));
            body[0] = "{\"code\":0,\"data\":{\"timestamp\":1000}}";
            check();
            assertEquals(1000L, results.get(1));
        } finally {
            server.stop(0);
            System.clearProperty("servertime.host");
        }
        // The server is stopped and the property cleared, so 1000 here comes from the value kept
        // by the earlier success.
        check();
        assertEquals(1000L, results.get(2));
        assertTrue(CheckServerTime.getCurrentTime() >= 1000);
    }
}
