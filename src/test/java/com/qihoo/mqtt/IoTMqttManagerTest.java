/*
 * Runs IoTMqttManager against a real mosquitto broker started per test as a child process. Each
 * test finds a free port, starts the broker on it, waits until it accepts TCP connections, and
 * points MqttSettings at it before any connect. Listener callbacks become strings in a shared
 * list, and await() polls that list while idling the main looper, where callbacks are delivered.
 */
package com.qihoo.mqtt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Needs Debian's mosquitto: each test starts it on a free port of 127.0.0.1 and stops it. */
@RunWith(RobolectricTestRunner.class)
public class IoTMqttManagerTest {

    private Process broker;
    private final List<String> events = new ArrayList<>();
    private final IIoTMessageListener listener = new IIoTMessageListener() {
        @Override public void onConnectFail(Throwable t) { events.add("connectFail"); }
        @Override public void onConnectComplete(boolean reconnect, String uri) { events.add("connected"); }
        @Override public void onConnectLost(String msg) { events.add("lost"); }
        @Override public void onDisconnect(boolean success, Throwable t) { events.add("disconnect " + success); }
        @Override public void onDeliveryComplete(String topic, String msgId) { events.add("delivered " + topic); }
        @Override public void onMessageArrived(String topic, String msg) { events.add("message " + topic + " " + msg); }
        @Override public void onSubscribeSucc(boolean reconnect, String topic, int qos) { events.add("subscribed " + topic + " " + qos); }
        @Override public void onSubscribeFail(boolean reconnect, String topic, int qos, String msg) { events.add("subscribeFail " + topic + " " + qos); }
        @Override public void onUnsubscribe(boolean succ, String[] topics, String msg) { events.add("unsubscribe " + succ); }
    };

    @Before
    public void startBroker() throws Exception {
        int port;
        // Binding port 0 and closing at once yields a free port number, which the broker binds
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Merging stderr into stdout keeps the broker's output in one stream.
        broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(port)).redirectErrorStream(true).start();
        // Retries a plain TCP connect every 50 ms until the broker listens. After about 100
        // attempts the last connect error is thrown.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
        // the dispatcher's answer for this machine
        MqttSettings.setServerUris(new String[]{"tcp://127.0.0.1:" + port});
    }

    @After
    public void stopBroker() {
        broker.destroy();
    }

    /**
     * Up to 500 rounds of 20 ms, about 10 seconds in all. The failure message prints every event
     * seen.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.toString(), condition.getAsBoolean());
    }

    /** Subscribes and publishes through the broker; topics carry the request id and sign. */
    @Test
    public void subscribeAndPublishThroughBroker() throws Exception {
        IoTMqttManager manager = IoTMqttManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setMqttListener(listener);
        // Connection is asynchronous, and success is only known from the "connected" event.
        manager.connect("key", "dev1", "camera", "pw");
        await(() -> events.contains("connected"));
        assertTrue(manager.isConnected());

        manager.subscribe("dev/cmd", "sig", "7");
        // The subscribed topic is the given topic with "?r=7&s=sig" appended, carrying the request
        // id and sign, at QoS 1.
        await(() -> events.contains("subscribed dev/cmd?r=7&s=sig 1"));
        manager.publish("dev/cmd", "{\"on\":true}", "sig", "7");
        // The publish goes to the same suffixed topic, so the client's own subscription echoes the
        // payload back.
        await(() -> events.contains("message dev/cmd?r=7&s=sig {\"on\":true}"));
        assertTrue(events.contains("delivered dev/cmd?r=7&s=sig"));

        manager.disconnect();
        await(() -> events.contains("disconnect true"));
    }

    /** With no broker at the address the listener hears of the failed connect. */
    @Test
    public void unreachableBrokerReportsConnectFail() throws Exception {
        // waitFor makes sure the broker has exited, leaving no listener at the configured address.
        broker.destroy();
        broker.waitFor();
        IoTMqttManager manager = IoTMqttManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setMqttListener(listener);
        manager.connect("key", "dev1", "camera", "pw");
        await(() -> events.contains("connectFail"));
        assertFalse(manager.isConnected());
    }

    /** A subscribe the client refuses, as with no connection, reaches the listener as failed. */
    @Test
    public void refusedSubscribeReportsFail() throws Exception {
        IoTMqttManager manager = IoTMqttManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setMqttListener(listener);
        // No connect is made in this test. The failure event carries the bare topic, without the
        // suffix, and QoS 1.
        manager.subscribe("dev/cmd", "sig", "7");
        await(() -> events.contains("subscribeFail dev/cmd 1"));
    }
}
