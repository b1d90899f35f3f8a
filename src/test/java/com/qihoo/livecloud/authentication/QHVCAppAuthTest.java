/*
 * Tests QHVCAppAuth against a local HttpServer that records each request as one line and refuses
 * every one with errno 4001. The cloud-control JSON is supplied through the livecloud.cloudcontrol
 * property and the server's address through livecloud.auth.host. Both properties are cleared after
 * each test, and debug is switched off again. Each test creates a QHVCAppAuth, calls
 * authInvokeCheck, calls apiAuth or not, and then polls getAuthStatus while idling the main
 * looper.
 */
package com.qihoo.livecloud.authentication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QHVCAppAuthTest {
    private HttpServer server;
    /**
     * The server's thread writes to this list and the test thread reads it, so additions are
     * synchronized on the list.
     */
    private final List<String> requests = new ArrayList<>();

    /** The video cloud's auth server on this machine, a licence check: it refuses every app. */
    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            synchronized (requests) {
                // Each record is the method, the path, the Authorization, Auth-Time, Rand-Num and
                // Auth-Ver headers, and the body, separated by spaces; this is the form
                // refusedAuthRequestFailsTheApp compares.
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
                        + ex.getRequestHeaders().getFirst("Authorization") + " " + ex.getRequestHeaders().getFirst("Auth-Time")
                        + " " + ex.getRequestHeaders().getFirst("Rand-Num") + " " + ex.getRequestHeaders().getFirst("Auth-Ver")
                        + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            byte[] out = "{\"errno\":4001,\"errmsg\":\"app not authorized\"}".getBytes(StandardCharsets.UTF_8);
            // The refusal travels with HTTP 200; the rejection is carried only in the JSON body.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        System.setProperty("livecloud.auth.host", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("livecloud.auth.host");
        System.clearProperty("livecloud.cloudcontrol");
        // Debug is switched off through a fresh instance after every test.
        new QHVCAppAuth().setDebug(false);
    }

    /**
     * Polls up to 300 times, 20 ms apart, about 6 s in all, and returns the last status seen, so a
     * caller's assertEquals shows the actual status on timeout.
     */
    private static int awaitStatus(QHVCAppAuth auth, int status) throws InterruptedException {
        for (int i = 0; i < 300 && auth.getAuthStatus() != status; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return auth.getAuthStatus();
    }

    /** With authentication on, the request carries the app's token and a refusal fails the auth. */
    @Test
    public void refusedAuthRequestFailsTheApp() throws Exception {
        // Authentication is on, with a delay of 60 rather than the 1 that the not-invoked test
        // needs.
        System.setProperty("livecloud.cloudcontrol", "{\"enable_authenticate\":1,\"authenticate_delay\":60}");
        QHVCAppAuth auth = new QHVCAppAuth();
        auth.setContext(RuntimeEnvironment.getApplication());
        auth.setDebug(true);
        auth.authInvokeCheck();
        List<String> results = new ArrayList<>();
        // The recorded request shows the token as Authorization, 1700000000 as Auth-Time, 42 as
        // Rand-Num, and app1 as the body appid=app1.
        auth.apiAuth("app1", "tok", 1700000000L, 42, new QHVCAppAuth.ResultCallback<String>() {
            @Override public void onSuccess(String result) { results.add("ok " + result); }
            @Override public void onFailed(int errcode, String errMsg) { results.add(errcode + " " + errMsg); }
        });
        assertEquals(QHVCAppAuth.StatusCode.AUTH_FAILED, awaitStatus(auth, QHVCAppAuth.StatusCode.AUTH_FAILED));
        // The callback result can arrive after the status change, so it is polled for separately.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[4001 app not authorized]", results.toString());
        assertEquals("[POST /ApiAuth/getAppidInfo tok 1700000000 42 1.0 appid=app1]", requests.toString());
    }

    /** Authentication on and apiAuth never called: once the delay is over the status says so. */
    @Test
    public void authNotInvokedInTimeIsMarked() throws Exception {
        System.setProperty("livecloud.cloudcontrol", "{\"enable_authenticate\":1,\"authenticate_delay\":1}");
        QHVCAppAuth auth = new QHVCAppAuth();
        auth.authInvokeCheck();
        // Straight after the check, before the delay of 1 has passed, the status is still AUTH_OK.
        assertEquals(QHVCAppAuth.StatusCode.AUTH_OK, auth.getAuthStatus());
        assertEquals(QHVCAppAuth.StatusCode.AUTH_NOT_INVOKED, awaitStatus(auth, QHVCAppAuth.StatusCode.AUTH_NOT_INVOKED));
        assertEquals(0, requests.size());
    }

    /** Without the cloud switching authentication on, nothing is sent and the app stays allowed. */
    @Test
    public void authOffSendsNothing() throws Exception {
        QHVCAppAuth auth = new QHVCAppAuth();
        auth.authInvokeCheck();
        // A null callback is passed; with authentication off, the call must not throw or send
        // anything.
        auth.apiAuth("app1", "tok", 1L, 1, null);
        // The 200 ms give any stray request time to reach the server before the count is read.
        Thread.sleep(200);
        assertEquals(0, requests.size());
        assertEquals(QHVCAppAuth.StatusCode.AUTH_OK, auth.getAuthStatus());
    }
}
