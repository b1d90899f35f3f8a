/*
 * Drives ApConnector over real loopback sockets and the Robolectric main looper. In the first
 * test, a thread on a local ServerSocket reads one length-prefixed request and answers with a JSON
 * frame carrying its raw public key; the phone's and the device's key pairs must then derive the
 * same key. The second test checks that a timed task with no reply fails once and is dropped from
 * TaskRegistry. Both tests poll with short sleeps because the connector's work ends on other
 * threads and on the main looper.
 */
package com.q360.fastconnect.api.logic.accesspoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.crypto.Base64Codec;
import com.q360.common.module.crypto.EcdhKeyExchange;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.sender.PayloadBuilder;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResPublicKeyInfo;
import com.q360.common.module.socket.DeviceErrorCallback;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.TaskRegistry;
import com.q360.fastconnect.api.bean.SocketParams;
import com.q360.fastconnect.api.logic.SocketParamsHolder;
import com.qihoo.middle.lib.SocketClient;
import com.qihoo.middle.lib.client.impl.socket.Endpoint;
import com.qihoo.middle.lib.holder.BytePair;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApConnectorTest {

    /**
     * Job: pairing over the device's hotspot. The phone opens the AP socket (pointed at a local
     * device stand-in through the socket settings), asks for the device's public key in a
     * length-prefixed frame, and both sides then hold the same session key.
     */
    @Test
    public void keyExchangeWithTheDeviceOverTheApSocket() throws Exception {
        // The device key pair is kept outside the thread so the test can derive the device's side
        // of the key at the end.
        final KeyPair deviceKeys = EcdhKeyExchange.generateKeyPair();
        // One-element arrays let the lambdas and anonymous classes hand results back to the test
        // thread.
        final String[] request = new String[1];
        // Port 0 picks a free port, with a backlog of 1 and bound only to loopback.
        // Try-with-resources closes it after the assertions.
        try (ServerSocket device = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread deviceThread = new Thread(() -> {
                try (Socket s = device.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // Frame layout is a big-endian int length followed by that many bytes.
                    // readFully blocks until the whole body has arrived.
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    request[0] = new String(body, StandardCharsets.UTF_8);
                    // The reply takes the FCResData shape, errcode 0 and data.code holding the
                    // Base64 raw point, which the test parses later as FCResPublicKeyInfo.
                    byte[] reply = new JSONObject().put("errcode", 0).put("data", new JSONObject()
                            .put("event", "QSVR").put("code", Base64Codec.encode(rawPoint(deviceKeys))))
                            .toString().getBytes(StandardCharsets.UTF_8);
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    out.writeInt(reply.length);
                    out.write(reply);
                    out.flush();
                    // Keeps the socket open after replying so the connector can read the frame
                    // before the device side closes.
                    Thread.sleep(2000);
                } catch (Exception ignored) {
                }
            });
            deviceThread.start();

            SocketParams params = new SocketParams();
            params.ip = "127.0.0.1";
            params.port = device.getLocalPort();
            SocketParamsHolder.getInstance().savePendingParams(params);
            ApConnector connector = new ApConnector();
            final String[] reply = new String[1];
            connector.addListener(new SocketClient.Listener() {
                @Override public void onMessage(Endpoint c, com.qihoo.middle.lib.core.protocol.data.Message m) { }
                @Override public void onReceive(Endpoint c, String url) { }
                @Override public void onPacket(Endpoint c, String url, com.qihoo.middle.lib.core.protocol.data.Sendable p) { }
                // Only onFrame matters: it keeps the reply body as text, and that ends the polling
                // loop.
                @Override public void onFrame(Endpoint c, String url, BytePair frame) {
                    reply[0] = new String(frame.getSecond(), StandardCharsets.UTF_8);
                }
                @Override public void onFailure(Endpoint c, String url, Exception e) { }
                @Override public void onClose(Endpoint c, String url, Exception e) { }
            });
            assertNotNull(connector.createSocket("192.168.0.1"));
            connector.connect();
            PayloadBuilder phone = new PayloadBuilder();
            String keyRequest = GsonHelper.getInstance().toJson(phone.buildPublicKeyRequest());
            // Polls up to 500 rounds of 10 ms, about 5 s. The request is sent only while connected
            // and until the device thread has recorded it.
            for (int i = 0; i < 500 && reply[0] == null; i++) {
                if (connector.isConnected() && request[0] == null) {
                    connector.sendData(keyRequest);
                }
                // Runs whatever the connector queued on the main looper, so callbacks posted there
                // can fire.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Closes the phone side before checking; the device thread may still be in its sleep.
            connector.releaseSocket();

            // The device must have received exactly the JSON that PayloadBuilder produced.
            assertEquals(keyRequest, request[0]);
            FCResData<FCResPublicKeyInfo> deviceKey = GsonHelper.getInstance().fromJson(reply[0],
                    new TypeToken<FCResData<FCResPublicKeyInfo>>() { }.getType());
            // phone keeps the key pair behind its request, so its private key pairs with the code
            // the device returned.
            String onPhone = EcdhKeyExchange.deriveSharedKey(phone.getKeyPair(), deviceKey.data.code);
            String onDevice = EcdhKeyExchange.deriveSharedKey(deviceKeys, Base64Codec.encode(rawPoint(phone.getKeyPair())));
            assertEquals(onDevice, onPhone);
        }
    }

    /**
     * A device that never answers a timed task: the timeout is reported once and takes the task out
     * of the registry, so a late reply finds nothing to call back.
     */
    @Test
    public void unansweredTaskTimesOutAndLeavesTheRegistry() throws Exception {
        // ServiceHub is initialised with the application before sendTask is used.
        ServiceHub.init(RuntimeEnvironment.getApplication(), null);
        final int[] errors = new int[1];
        new ApConnector().sendTask("dev_info", null, "{}", new DeviceErrorCallback() {
            @Override public void onResult(DeviceResult result) { }
            @Override public void onError(int errorCode, String msg) { errors[0]++; }
        });
        // Moves the looper clock 6 s ahead, so a timeout scheduled on it within that span fires
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The error may arrive on another thread, so the test waits up to about 1 s more for it.
        for (int i = 0; i < 100 && errors[0] == 0; i++) {
            Thread.sleep(10);
        }
        // Exactly one error means the timeout was not reported twice.
        assertEquals(1, errors[0]);
        // unregister gives null here because the timeout has already removed the dev_info task.
        assertNull(TaskRegistry.getInstance().unregister("dev_info"));
    }

    /**
     * Builds the same raw X then Y encoding the device uses for its key, with each coordinate
     * trimmed or left-padded to the byte width of the curve order.
     */
    private static byte[] rawPoint(KeyPair pair) {
        ECPublicKey key = (ECPublicKey) pair.getPublic();
        int len = key.getParams().getOrder().bitLength() / 8;
        byte[] out = new byte[2 * len];
        put(key.getW().getAffineX(), out, 0, len);
        put(key.getW().getAffineY(), out, len, len);
        return out;
    }

    private static void put(BigInteger v, byte[] out, int off, int len) {
        byte[] b = v.toByteArray();
        if (b.length > len) {
            b = Arrays.copyOfRange(b, b.length - len, b.length);
        }
        System.arraycopy(b, 0, out, off + len - b.length, b.length);
    }
}
