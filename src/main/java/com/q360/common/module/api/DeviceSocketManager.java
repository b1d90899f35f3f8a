/*
 * Manages one socket client to a device on port 65360, created from a device IP, and passes every
 * client event on to the registered listeners through ListenerDispatcher. Outgoing commands go out
 * as text or as packets depending on their runtime type. sendTask picks between two request paths:
 * a DeviceErrorCallback gets a DeviceTask with success, error and timeout hooks, and any other
 * callback is registered in TaskRegistry under the task id before the command is sent.
 * createSocket has to run first, because connect, disconnect and the send methods do nothing while
 * no client exists, including after destroy.
 */
package com.q360.common.module.api;

import android.text.TextUtils;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.socket.DeviceErrorCallback;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.DeviceTask;
import com.q360.common.module.socket.ResultCallback;
import com.q360.common.module.socket.TaskInfo;
import com.q360.common.module.socket.TaskRegistry;
import com.qihoo.middle.lib.SocketClient;
import com.qihoo.middle.lib.client.impl.socket.Endpoint;
import com.qihoo.middle.lib.holder.BytePair;
import com.qihoo.middle.lib.core.protocol.data.Message;
import com.qihoo.middle.lib.core.protocol.data.Sendable;
import com.qihoo.middle.lib.packet.Packet;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 设备通信Socket模块管理
 */
public class DeviceSocketManager {

    /**
     * 设备的连接
     */
    private SocketClient socketClient;
    /**
     * 回调接口
     */
    private List<SocketClient.Listener> listeners = Collections.synchronizedList(new ArrayList<SocketClient.Listener>());

    /**
     * These static accessors let the inner dispatcher and the anonymous task reach private
     * members. A copy of the synchronized list, taken under its lock, is returned, so it can be
     * walked while listeners are added or removed.
     */
    public static List getListeners(DeviceSocketManager manager) {
        return new ArrayList<SocketClient.Listener>(manager.listeners);
    }

    public static void handleCommand(DeviceSocketManager manager, Object command) {
        manager.dispatchCommand(command);
    }

    /**
     * The contains check keeps each listener in the list at most once, so adding the same listener
     * twice does not deliver every event to it twice.
     */
    public void addListener(SocketClient.Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(SocketClient.Listener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Builds the client only when none exists and deviceIp is non-empty. Later calls ignore
     * deviceIp and reuse the existing client: createSocket("A") followed by createSocket("B")
     * still targets A until destroy clears the client. Returns null when there is no client, for
     * example on a first call with a null or empty IP.
     */
    public Socket createSocket(String deviceIp) {
        if (socketClient == null && !TextUtils.isEmpty(deviceIp)) {
            LogPrinter.d("SocketConnect", "createSocket ip:" + deviceIp + " port:65360");
            socketClient = new SocketClient(deviceIp, 65360, 10240, 1024, 10);
            // The dispatcher is attached once per client, so every client event reaches the shared
            // listener list, including listeners added after the client was built.
            socketClient.setListener(new ListenerDispatcher());
        }
        if (socketClient != null) {
            return socketClient.createSocket();
        }
        return null;
    }

    public void connect() {
        if (socketClient != null) {
            socketClient.connect();
        }
    }

    /**
     * Unlike destroy, this keeps the client, so connect can be called again on the same IP.
     */
    public void disconnect() {
        if (socketClient != null) {
            socketClient.disconnect();
        }
    }

    public void destroy() {
        if (socketClient != null) {
            socketClient.destroy();
            // Clearing the field lets the next createSocket build a new client, possibly for a
            // different IP.
            socketClient = null;
        }
    }

    public void sendMessage(String message) {
        if (socketClient != null) {
            socketClient.sendText(message);
        }
    }

    public void sendPacket(Packet packet) {
        if (socketClient != null) {
            socketClient.sendPacket(packet);
        }
    }

    /**
     * Only String and Packet content is sent. Any other type, and null, is dropped without error.
     */
    private void dispatchCommand(Object command) {
        if (command instanceof String) {
            this.sendMessage((String) command);
        } else if (command instanceof Packet) {
            this.sendPacket((Packet) command);
        }
    }

    /**
     * 双向通信包通信
     */
    public void sendTask(final Object taskId, final Object params, final Packet content, final ResultCallback callback) {
        // instanceof is false for null, so a null callback takes the registry path below, not the
        // timed path.
        if (callback instanceof DeviceErrorCallback) {
            this.executeTaskWithTimeout(taskId, params, content, callback);
        } else {
            this.enqueueTask(taskId, params, content, callback);
        }
    }

    /**
     * The wrapper checks for null, so a task with a null callback is still registered and its
     * result is discarded. The task is registered before the command is dispatched, so it is
     * already in the registry when the command goes out.
     */
    private void enqueueTask(final Object taskId, final Object params, final Object content, final ResultCallback callback) {
        TaskInfo task = new TaskInfo();
        task.callback = new ResultCallback() {
            @Override
            public void onResult(DeviceResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        task.id = taskId;
        task.data = params;
        TaskRegistry.getInstance().register(taskId, task);
        this.dispatchCommand(content);
    }


    /**
     * The DeviceTask gets 5000L and the task id and params. onPreExecute sends the command.
     * onSuccess turns the data into a DeviceResult. onTimeout reports error -1 with "Timeout".
     */
    private void executeTaskWithTimeout(final Object taskId, final Object params, final Object content, final ResultCallback callback) {
        final DeviceErrorCallback errorCallback = (DeviceErrorCallback) callback;
        new DeviceTask(5000L) {
            @Override
            public void onSuccess(Object data) {
                // The cast throws ClassCastException if the task delivers non-null data that is
                // not a DeviceResult.
                this.handleResult((DeviceResult) data);
            }

            @Override
            public void onPreExecute() {
                LogPrinter.e(String.format("准备执行任务ID:%s", taskId));
                // Goes through the same type check as dispatchCommand, so only String or Packet
                // content is sent.
                DeviceSocketManager.handleCommand(DeviceSocketManager.this, content);
            }

            public void handleResult(DeviceResult result) {
                if (DeviceResult.isOK(result)) {
                    LogPrinter.e(String.format("任务执行结束ID:%s，Success", taskId));
                    errorCallback.onResult(result);
                } else {
                    // A null result is reported as errcode -1, the same code as a timeout. Only
                    // the message tells them apart: "Server api Exception" here, "Timeout" on
                    // timeout.
                    int errcode = result == null ? -1 : result.errcode;
                    LogPrinter.e(String.format("任务执行结束ID:%s，Failed errcode:%d", taskId, errcode));
                    errorCallback.onError(errcode, "Server api Exception");
                }
            }

            @Override
            public void onTimeout() {
                LogPrinter.e(String.format("任务ID:%s，接口超时未返回数据", taskId));
                errorCallback.onError(-1, "Timeout");
            }
        }.execute(taskId, params);
    }


    /**
     * Each event takes a new copy of the listener list and forwards to the listeners in the order
     * they were added. A listener removed while an event is being delivered still gets that event,
     * and one added during delivery waits for the next event.
     */
    public class ListenerDispatcher implements SocketClient.Listener {
        @Override
        public void onReceive(Endpoint s, String t) {
            if (DeviceSocketManager.getListeners(DeviceSocketManager.this) != null) {
                for (SocketClient.Listener listener : (List<SocketClient.Listener>) getListeners(DeviceSocketManager.this)) {
                    listener.onReceive(s, t);
                }
            }
        }

        @Override
        public void onFailure(Endpoint s, String t, Exception e) {
            if (DeviceSocketManager.getListeners(DeviceSocketManager.this) != null) {
                for (SocketClient.Listener listener : (List<SocketClient.Listener>) getListeners(DeviceSocketManager.this)) {
                    listener.onFailure(s, t, e);
                }
            }
        }

        @Override
        public void onClose(Endpoint s, String t, Exception e) {
            if (DeviceSocketManager.getListeners(DeviceSocketManager.this) != null) {
                for (SocketClient.Listener listener : (List<SocketClient.Listener>) getListeners(DeviceSocketManager.this)) {
                    listener.onClose(s, t, e);
                }
            }
        }

        @Override
        public void onFrame(Endpoint s, String t, BytePair u) {
            if (DeviceSocketManager.getListeners(DeviceSocketManager.this) != null) {
                for (SocketClient.Listener listener : (List<SocketClient.Listener>) getListeners(DeviceSocketManager.this)) {
                    listener.onFrame(s, t, u);
                }
            }
        }

        @Override
        public void onPacket(Endpoint s, String t, Sendable o) {
            if (DeviceSocketManager.getListeners(DeviceSocketManager.this) != null) {
                for (SocketClient.Listener listener : (List<SocketClient.Listener>) getListeners(DeviceSocketManager.this)) {
                    listener.onPacket(s, t, o);
                }
            }
        }

        @Override
        public void onMessage(Endpoint s, Message o) {
            if (DeviceSocketManager.getListeners(DeviceSocketManager.this) != null) {
                for (SocketClient.Listener listener : (List<SocketClient.Listener>) getListeners(DeviceSocketManager.this)) {
                    listener.onMessage(s, o);
                }
            }
        }
    }
}
