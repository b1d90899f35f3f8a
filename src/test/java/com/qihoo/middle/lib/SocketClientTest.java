/*
 * Drives a SocketClient against a loopback ServerSocket that plays the device, covering send and
 * receive framing, a refused connect, an oversized frame and text sending. Client callbacks are
 * awaited by idling the main looper while polling the events and frames lists that the listener
 * fills. On the wire, each frame is a 4-byte big-endian length followed by that many bytes, as
 * DataInputStream and DataOutputStream read and write it. tearDown destroys the client before
 * closing the server.
 */
package com.qihoo.middle.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo.middle.lib.client.impl.socket.Endpoint;
import com.qihoo.middle.lib.core.protocol.data.Message;
import com.qihoo.middle.lib.core.protocol.data.Sendable;
import com.qihoo.middle.lib.holder.BytePair;
import com.qihoo.middle.lib.packet.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    private ServerSocket server;
    private final List<String> events = new ArrayList<>();
    private final List<byte[]> frames = new ArrayList<>();
    private SocketClient client;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) {
            client.destroy();
        }
        server.close();
    }

    private SocketClient client(int port) {
        client = new SocketClient("127.0.0.1", port, 10240, 1024, 10);
        // Each callback becomes a label: onFailure is recorded as "dropped" and onClose as
        // "failed", and the tests look for these labels.
        client.setListener(new SocketClient.Listener() {
            @Override public void onMessage(Endpoint connection, Message message) { events.add("message"); }
            @Override public void onReceive(Endpoint connection, String url) { events.add("open"); }
            @Override public void onPacket(Endpoint connection, String url, Sendable packet) { events.add("sent"); }
            @Override public void onFrame(Endpoint connection, String url, BytePair frame) { frames.add(frame.getSecond()); }
            @Override public void onFailure(Endpoint connection, String url, Exception e) { events.add("dropped"); }
            @Override public void onClose(Endpoint connection, String url, Exception e) { events.add("failed"); }
        });
        return client;
    }

    /**
     * Polls for up to 10 seconds, running queued main-looper work every 10 ms, then asserts so
     * that a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A packet goes out framed (length, type, flag, code, data) and the device's reply frame comes back. */
    @Test
    public void sendsPacketAndReceivesReply() throws Exception {
        client(server.getLocalPort()).connect();
        Socket device = server.accept();
        await(() -> events.contains("open"));
        assertTrue(client.isConnected());

        Packet packet = new Packet();
        packet.type = 1;
        packet.data = "hi".getBytes(StandardCharsets.UTF_8);
        client.sendPacket(packet);
        DataInputStream in = new DataInputStream(device.getInputStream());
        // A length of 6 covers a 4-byte header plus the 2 data bytes.
        assertEquals(6, in.readInt());
        byte[] body = new byte[6];
        in.readFully(body);
        // The header starts with type 1 and the rest is zero, followed by the UTF-8 bytes of "hi".
        assertArrayEquals(new byte[] {1, 0, 0, 0, 'h', 'i'}, body);
        await(() -> events.contains("sent"));

        DataOutputStream out = new DataOutputStream(device.getOutputStream());
        // The reply uses the same framing, length 2 then "ok", which onFrame delivers as the
        // second element of the pair.
        out.writeInt(2);
        out.write(new byte[] {'o', 'k'});
        out.flush();
        await(() -> frames.size() == 1);
        assertEquals("ok", new String(frames.get(0), StandardCharsets.UTF_8));
        device.close();
    }

    /** A refused connect is reported as a failed connection, and the client stays unconnected. */
    @Test
    public void refusedConnectReportsFailure() throws Exception {
        int port = server.getLocalPort();
        // Closing the server leaves nothing listening on the port, so the connect is refused.
        server.close();
        client(port).connect();
        await(() -> events.contains("failed"));
        assertFalse(client.isConnected());
    }

    /** A frame longer than the maximum (10 MB) drops the connection instead of allocating it. */
    @Test
    public void oversizedFrameDropsConnection() throws Exception {
        client(server.getLocalPort()).connect();
        Socket device = server.accept();
        await(() -> events.contains("open"));
        // Only a length header of 11 MB is sent, above the 10 MB maximum, and no body follows. The
        // test expects the drop from the header alone.
        new DataOutputStream(device.getOutputStream()).writeInt(11 * 1024 * 1024);
        await(() -> events.contains("dropped"));
        assertFalse(client.isConnected());
        assertTrue(frames.isEmpty());
        device.close();
    }

    /** Text is only sent while connected; blank text is not sent at all. */
    @Test
    public void textSentOnlyWhenConnectedAndNotBlank() throws Exception {
        client(server.getLocalPort());
        // Sent before connect, so it must not reach the device.
        client.sendText("early");
        client.connect();
        Socket device = server.accept();
        await(() -> events.contains("open"));
        // Whitespace-only text is skipped, so the first frame the device reads is the JSON one,
        // which also shows that "early" was never sent.
        client.sendText("  ");
        client.sendText("{\"a\":1}");
        DataInputStream in = new DataInputStream(device.getInputStream());
        byte[] text = new byte[in.readInt()];
        in.readFully(text);
        assertEquals("{\"a\":1}", new String(text, StandardCharsets.UTF_8));
        device.close();
    }
}
