/*
 * Tests LHttpClient against a JDK HttpServer whose single handler serves three cases. /busy
 * answers 503 with the text busy. /slow sleeps a second before answering. Any other path answers
 * 200 with hello followed by the request's AuthMethod header. A new server is created before each
 * test and stopped after it, and each test builds its own client.
 */
package com.qihoo.iot.qvideosurveillance.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qihoo.iot.qvideosurveillance.net.http.internal.HttpGetRequest;
import com.qihoo.iot.qvideosurveillance.net.http.internal.HttpRequestException;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LHttpClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port; base below reads the bound port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/slow")) {
                try {
                    // The one-second delay is five times the 200 ms read timeout used in
                    // failuresCarryTheirCodes.
                    Thread.sleep(1000);
                } catch (InterruptedException ignored) {
                }
            }
            // A request without an AuthMethod header gets "hello null", since getFirst returns
            // null for a missing header.
            byte[] out = (path.equals("/busy") ? "busy" : "hello " + ex.getRequestHeaders().getFirst("AuthMethod"))
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(path.equals("/busy") ? 503 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Test
    public void getCarriesHeadersAndReadsTheBody() throws Exception {
        String body = new LHttpClient().execute(new HttpGetRequest(URI.create(base + "/ok"),
                Collections.singletonMap("AuthMethod", "app1"))).getBody().toString();
        assertEquals("hello app1", body);
    }

    /** A status other than 200 gives -1 with the server's text; a reply later than the read timeout -6. */
    @Test
    public void failuresCarryTheirCodes() {
        try {
            new LHttpClient().execute(new HttpGetRequest(URI.create(base + "/busy")));
            fail();
        } catch (HttpRequestException e) {
            assertEquals(-1, e.getErrorCode());
            assertTrue(e.getMessage(), e.getMessage().endsWith("busy"));
        }
        try {
            // The read timeout comes from the builder, not the default client, so only this
            // request times out on the slow path.
            new LHttpClient.Builder().setSoTimeoutMillis(200).build().execute(new HttpGetRequest(URI.create(base + "/slow")));
            fail();
        } catch (HttpRequestException e) {
            assertEquals(-6, e.getErrorCode());
        }
    }
}
