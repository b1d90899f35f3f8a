/*
 * Wraps one Connection from ClientFactory for a single host and port, configured with a connection
 * policy, maximum length, heartbeat request, interval, an int-based decoder and a task handler.
 * Every connection event reaches the private connectionCallback, which forwards it to the single
 * Listener if one is set. sendText and sendPacket silently drop input while not connected.
 * connect, disconnect, isConnected and destroy are synchronized on the client.
 */
package com.qihoo.middle.lib;

import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.middle.lib.codec.IntDecoderImpl;
import com.qihoo.middle.lib.client.impl.ClientFactory;
import com.qihoo.middle.lib.client.impl.socket.Endpoint;
import com.qihoo.middle.lib.client.impl.socket.Options;
import com.qihoo.middle.lib.client.impl.socket.callback.ConnectionCallback;
import com.qihoo.middle.lib.client.impl.socket.connection.Connection;
import com.qihoo.middle.lib.client.impl.socket.connection.ConnectionPolicy;
import com.qihoo.middle.lib.client.worker.pool.task.Worker;
import com.qihoo.middle.lib.holder.BytePair;
import com.qihoo.middle.lib.core.protocol.data.Message;
import com.qihoo.middle.lib.core.protocol.data.Sendable;
import com.qihoo.middle.lib.packet.EncodedPacket;
import com.qihoo.middle.lib.packet.Packet;
import com.qihoo.middle.lib.packet.TextPacket;

import java.net.Socket;

public class SocketClient {

    /**
     * Added in the constructor and removed in destroy; each method reads listener when the event
     * arrives, so events after setListener(null) or destroy are dropped.
     */
    private ConnectionCallback connectionCallback = new ConnectionCallback() {
        @Override
        public void onReceive(Endpoint connection, String url) {
            if (listener != null) {
                listener.onReceive(connection, url);
            }
        }

        @Override
        public void onFailure(Endpoint connection, String url, Exception reason) {
            if (listener != null) {
                listener.onFailure(connection, url, reason);
            }
        }

        @Override
        public void onClose(Endpoint connection, String url, Exception reason) {
            if (listener != null) {
                listener.onClose(connection, url, reason);
            }
        }

        @Override
        public void onFrame(Endpoint connection, String url, BytePair frame) {
            if (listener != null) {
                listener.onFrame(connection, url, frame);
            }
        }

        @Override
        public void onPacket(Endpoint connection, String url, Sendable packet){
            if (listener != null) {
                listener.onPacket(connection, url, packet);
            }
        }

        @Override
        public void onMessage(Endpoint connection, Message message) {
            if (listener != null) {
                listener.onMessage(connection, message);
            }
        }
    };

    public static interface Listener {
        void onMessage(Endpoint connection, Message message);

        void onReceive(Endpoint connection, String url);

        void onPacket(Endpoint connection, String url, Sendable packet);

        void onFrame(Endpoint connection, String url, BytePair frame);

        void onFailure(Endpoint connection, String url, Exception e);

        void onClose(Endpoint connection, String url, Exception e);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private Endpoint endpoint;

    private Options options;

    private Connection connection;

    /**
     * new Handler() binds to the calling thread's Looper, so the constructor must run on a thread
     * that has one, or Android throws. The connection is built here but not opened; connect must
     * be called afterwards.
     */
    public SocketClient(String host, int port, int intervalTime,int heartLeatRequest,int lenth) {
        // Tasks are run on the thread that created this client
        final Handler handler = new Handler();
        endpoint = new Endpoint(host, port);
        options = new Options.Builder()
                .setConnectionPolicy(new ConnectionPolicy())
                .setMaxLength(lenth)
                .setHeartbeatRequest(heartLeatRequest)
                .setIntervalTime(intervalTime)
                .setTaskHandler(new Options.TaskHandler() {
                    @Override
                    public void handle(Worker.Task task) {
                        // Worker tasks are posted rather than run directly, so they execute one at
                        // a time on the thread that created this client.
                        handler.post(task);
                    }
                })
                .setDecoder(new IntDecoderImpl())
                .build();

        connection = ClientFactory.open(endpoint)
                .withOptions(options);
        connection.addCallback(connectionCallback);
    }
    public void sendText(String message) {

        // Nothing is queued while disconnected; the message is simply discarded.
        if(connection==null || !connection.isConnected()){
            return;
        }
        // A null message throws NullPointerException at trim, while blank or whitespace-only text
        // is dropped.
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }
        TextPacket textPacket = new TextPacket(message);
        connection.send(textPacket);
    }

    public void sendPacket(Packet packet) {
        if(connection==null || !connection.isConnected()){
            return;
        }
        if (packet == null) {
            return;
        }
        // The packet's fields are copied into a framed EncodedPacket, but its data array is passed
        // by reference, not copied.
        EncodedPacket encodedPacket = new EncodedPacket(packet.type, packet.flag, packet.code,packet.data);
        connection.send(encodedPacket);
    }

    public synchronized void disconnect() {
        if(connection!=null) {
            connection.disconnect();
        }
    }

    public synchronized void connect() {
        // Calling connect on a live connection does nothing, so repeated calls do not reopen it.
        if (connection !=null && !isConnected()) {
            connection.connect();
        }
    }

    /**
     * Not synchronized; it returns a socket only while a connection exists and is not connected,
     * and null otherwise.
     */
    public Socket createSocket() {
        if (connection != null && !isConnected()) {
            return connection.createSocket();
        }
        return null;
    }

    public synchronized boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    /**
     * The connection field is kept, so isConnected and connect still act on it after destroy, but
     * events no longer reach any listener.
     */
    public synchronized void destroy() {
        if (connection != null) {
            connection.disconnect();
            connection.removeCallback(connectionCallback);
        }
        if (listener != null) {
            listener = null;
        }
    }
}
