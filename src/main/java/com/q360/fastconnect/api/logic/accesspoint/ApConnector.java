/*
 * Keeps one SocketClient link to a device over its access point and wraps the Wi-Fi calls needed
 * to reach it. createSocket builds the client once, from pending SocketParams or the given IP on
 * port 65360, and installs SocketListenerDispatcher, which copies each socket event to the
 * listeners added through addListener. Requests go through sendTask or sendTaskForPacket: with a
 * DeviceErrorCallback they run as a timed DeviceTask, otherwise the callback is stored in
 * TaskRegistry and the message is sent at once. Sending, connect and disconnect do nothing until
 * createSocket has built a client, and releaseSocket clears it so the next createSocket builds a
 * new one.
 */
package com.q360.fastconnect.api.logic.accesspoint;

import android.net.Network;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.socket.DeviceErrorCallback;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.DeviceTask;
import com.q360.common.module.socket.ResultCallback;
import com.q360.common.module.socket.TaskInfo;
import com.q360.common.module.socket.TaskRegistry;
import com.q360.common.module.wifi.WifiConnectManager;
import com.q360.common.module.wifi.WifiNetworkListener;
import com.q360.fastconnect.api.bean.SocketParams;
import com.q360.fastconnect.api.logic.SocketParamsHolder;
import com.q360.voice.base.common.utils.AndroidVersion;
import com.qihoo.middle.lib.SocketClient;
import com.qihoo.middle.lib.packet.Packet;
import com.qihoo.middle.lib.holder.BytePair;
import com.qihoo.middle.lib.client.impl.socket.Endpoint;
import com.qihoo.middle.lib.core.protocol.data.Message;
import com.qihoo.middle.lib.core.protocol.data.Sendable;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApConnector {
    /**
     * A synchronized list, but the dispatcher still copies it under its lock before iterating,
     * because iterating a synchronized list requires holding that lock.
     */
    private List<SocketClient.Listener> listeners = Collections.synchronizedList(new ArrayList<SocketClient.Listener>());
    /**
     * Null until createSocket builds it and again after releaseSocket; every send and connection
     * method checks it first.
     */
    private SocketClient socketClient;

    public void addListener(SocketClient.Listener listener) {
        // The contains check keeps a listener from being added twice, so it receives each event
        // once.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(SocketClient.Listener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    public Socket createSocket(String defaultIp) {
        // An existing client is reused as is, and defaultIp is then ignored.
        if (socketClient == null) {
            // With no client and an empty defaultIp nothing is built, pending params are left
            // untaken, and the method returns null.
            if (!TextUtils.isEmpty(defaultIp)) {
                String ip;
                int port;
                // Pending SocketParams take precedence over defaultIp; with none, defaultIp is
                // used with port 65360.
                SocketParams params = SocketParamsHolder.getInstance().takePendingParams();
                if (params != null) {
                    ip = params.ip;
                    port = params.port;
                } else {
                    ip = defaultIp;
                    port = 65360;
                }
                // Pending params may carry an empty ip, in which case no client is created and
                // null is returned.
                if (TextUtils.isEmpty(ip)) {
                    return null;
                }
                LogPrinter.d("SocketConnect", "createSocket ip:" + ip + " port:" + port);
                socketClient = new SocketClient(ip, port, 10240, 1024, 10);
                socketClient.setListener(new SocketListenerDispatcher());
            }
        }
        if (socketClient != null) {
            // Each call asks the client for a socket, including when the client already existed.
            return socketClient.createSocket();
        }
        return null;
    }

    public boolean isConnected() {
        return socketClient != null && socketClient.isConnected();
    }

    public void connect() {
        if (socketClient != null) {
            socketClient.connect();
        }
    }

    public void listenWifiNetwork(final ResultCallback callback) {
        TaskInfo info = new TaskInfo();
        info.callback = new ResultCallback() {
            @Override
            public void onResult(DeviceResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        // Registered under key 105; the wrapper forwards results only when callback is non-null.
        TaskRegistry.getInstance().register(105, info);
    }

    public void requestStatus(final ResultCallback callback) {
        TaskInfo info = new TaskInfo();
        info.callback = new ResultCallback() {
            @Override
            public void onResult(DeviceResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        // Key 201 is the slot completeStatusTask empties, so this callback gets a null result on
        // the next onReceive.
        TaskRegistry.getInstance().register(201, info);
    }

    public void startWifiScan(String ssid) {
        WifiConnectManager.getInstance().startScan();
    }

    public void release(String ssid) {
        // Only forgets the saved network for ssid; the socket client is left untouched.
        WifiConnectManager.getInstance().forgetNetwork(ssid);
    }

    public void connectWifi(String ssid, String psw) {
        WifiConnectManager.getInstance().connectAp(ssid, psw);
    }

    public void requestWifiNetwork(final String ssid, final String psw, final WifiNetworkListener listener) {
        // Below Android Q nothing is requested and listener is never called.
        if (AndroidVersion.hasQ()) {
            WifiConnectManager.getInstance().connectWithSpecifier(ssid, psw, new WifiNetworkListener() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    if (listener != null) {
                        listener.onAvailable(network);
                    }
                }

                @Override
                public void onUnavailable() {
                    if (listener != null) {
                        listener.onUnavailable();
                    }
                }
            });
        }
    }

    public void requestLollipopNetwork(WifiNetworkListener listener) {
        // Relays both outcomes of WifiConnectManager's request to listener, dropping them when
        // listener is null.
        WifiConnectManager.getInstance().requestLollipopNetwork(new WifiNetworkListener() {
            @Override
            public void onAvailable(@NonNull Network network) {
                if (listener != null) {
                    listener.onAvailable(network);
                }
            }

            @Override
            public void onUnavailable() {
                if (listener != null) {
                    listener.onUnavailable();
                }
            }
        });
    }

    public void disconnect() {
        // Keeps the client object, so connect can reuse it; releaseSocket instead destroys it and
        // nulls the field.
        if (socketClient != null) {
            socketClient.disconnect();
        }
    }

    public void releaseSocket() {
        if (socketClient != null) {
            socketClient.destroy();
            socketClient = null;
        }
    }

    public void sendData(String json) {
        if (socketClient != null) {
            socketClient.sendText(json);
        }
    }

    public void sendPacket(Packet packet) {
        if (socketClient != null) {
            socketClient.sendPacket(packet);
        }
    }

    private void dispatchMessage(Object message) {
        // Strings go out as text and Packets as packets; any other type is dropped without notice.
        if (message instanceof String) {
            sendData((String) message);
        } else if (message instanceof Packet) {
            sendPacket((Packet) message);
        }
    }


    public void sendTask(final Object data, final Object activity, final String json, final ResultCallback callback) {
        // A DeviceErrorCallback selects the timed path with error reporting; any other callback,
        // null included, is registered and the message sent with no timeout.
        if (callback instanceof DeviceErrorCallback) {
            executeTask(data, activity, json, callback);
        } else {
            dispatchTask(data, activity, json, callback);
        }
    }

    public void sendTaskForPacket(final Object data, final Object activity, final Packet packet, final ResultCallback callback) {
        // Same choice as sendTask, for a Packet instead of a JSON string.
        if (callback instanceof DeviceErrorCallback) {
            executeTask(data, activity, packet, callback);
        } else {
            dispatchTask(data, activity, packet, callback);
        }
    }


    private void dispatchTask(final Object data, final Object activity, final Object message, final ResultCallback callback) {
        TaskInfo info = new TaskInfo();
        info.callback = new ResultCallback() {
            @Override
            public void onResult(DeviceResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        // data serves as both the task id and the registry key, while activity is stored as the
        // task's data.
        info.id = data;
        info.data = activity;
        // Registration comes before the send, so the entry is already in TaskRegistry when the
        // message leaves.
        TaskRegistry.getInstance().register(data, info);
        dispatchMessage(message);
    }

    // Sends the message and waits up to 5 seconds, reporting failures and timeouts through the error callback.
    private void executeTask(final Object data, final Object activity, final Object message, final ResultCallback callback) {
        final DeviceErrorCallback errorCallback = (DeviceErrorCallback) callback;
        DeviceTask task = new DeviceTask(5000L) {
            @Override
            public void onSuccess(Object o) {
                // The task result is cast to DeviceResult before handleResult judges it.
                handleResult((DeviceResult) o);
            }

            @Override
            public void onPreExecute() {
                LogPrinter.e(String.format("准备执行任务ID:%s", data));
                // The message is sent from onPreExecute, as part of the task, not before execute
                // is called.
                dispatchMessage(message);
            }

            public void handleResult(DeviceResult result) {
                if (DeviceResult.isOK(result)) {
                    LogPrinter.e(String.format("任务执行结束ID:%s，Success", data));
                    errorCallback.onResult(result);
                } else {
                    // A null result is reported with errcode -1; a non-OK result passes its own
                    // errcode with the text "Server api Exception".
                    LogPrinter.e(String.format("任务执行结束ID:%s，Failed errcode:%d", data, result == null ? -1 : result.errcode));
                    errorCallback.onError(result == null ? -1 : result.errcode, "Server api Exception");
                }
            }

            @Override
            public void onTimeout() {
                LogPrinter.e(String.format("任务ID:%s，接口超时未返回数据", data));
                errorCallback.onError(-1, "Timeout");
            }
        };

        task.execute(data, activity);
    }

    /**
     * Removes whatever is registered under 201 and calls it with a null result; when nothing is
     * registered, nothing happens. onReceive calls this, so a pending requestStatus callback fires
     * once on the first received event.
     */
    public void completeStatusTask() {
        TaskInfo task = TaskRegistry.getInstance().unregister(201);
        if (task != null) {
            task.callback.onResult(null);
        }
    }

    // Forwards socket events to every registered listener.
    public class SocketListenerDispatcher implements SocketClient.Listener {

        /**
         * Copying under the list's lock lets listeners be added or removed during dispatch without
         * disturbing the loop; changes apply from the next event.
         */
        private List<SocketClient.Listener> snapshotListeners() {
            synchronized (listeners) {
                return new ArrayList<SocketClient.Listener>(listeners);
            }
        }

        @Override
        public void onReceive(Endpoint session, String channel) {
            // The pending status task is completed before any listener sees the event.
            completeStatusTask();
            if (listeners != null) {
                for (SocketClient.Listener listener : snapshotListeners()) {
                    listener.onReceive(session, channel);
                }
            }
        }

        /**
         * This and the remaining events are forwarded unchanged, in insertion order, to the copy
         * of the listener list.
         */
        @Override
        public void onFailure(Endpoint session, String channel, Exception e) {
            if (listeners != null) {
                for (SocketClient.Listener listener : snapshotListeners()) {
                    listener.onFailure(session, channel, e);
                }
            }
        }

        @Override
        public void onClose(Endpoint session, String channel, Exception e) {
            if (listeners != null) {
                for (SocketClient.Listener listener : snapshotListeners()) {
                    listener.onClose(session, channel, e);
                }
            }
        }

        @Override
        public void onFrame(Endpoint session, String channel, BytePair bytePair) {
            if (listeners != null) {
                for (SocketClient.Listener listener : snapshotListeners()) {
                    listener.onFrame(session, channel, bytePair);
                }
            }
        }

        @Override
        public void onPacket(Endpoint session, String channel, Sendable response) {
            if (listeners != null) {
                for (SocketClient.Listener listener : snapshotListeners()) {
                    listener.onPacket(session, channel, response);
                }
            }
        }

        @Override
        public void onMessage(Endpoint session, Message message) {
            if (listeners != null) {
                for (SocketClient.Listener listener : snapshotListeners()) {
                    listener.onMessage(session, message);
                }
            }
        }
    }
}
