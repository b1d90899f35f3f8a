/*
 * Drives hotspot-based provisioning of a scanned device as a ViewModel and reports progress to
 * observers as ModelMsg values: positive ids for states and data, id -1 for errors carrying a
 * code. setScanDeviceInfo must run first, because it creates the socket manager, handlers and
 * command builder; until then, and after destroy, the socket methods return without doing
 * anything. startHotspotChange moves the phone onto the device hotspot and opens a socket. On API
 * 29 and above it uses a network request and binds the socket to that network. On older releases
 * it uses a timed reconnect loop, a Wi-Fi state listener and IP polling. The protocol then runs
 * fetchVersion, sendPublicKey, sendActiveMessage and onConnectNetResult, and finally
 * releaseHotspot, with every socket reply cancelling the scheduler's pending retries.
 */
package com.q360.fastconnect.api.logic.accesspoint;

import android.app.Activity;
import android.content.Intent;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.event.PriorityListener;
import com.q360.common.module.crypto.EcdhKeyExchange;
import com.q360.common.module.api.bean.ScanApInfo;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.parser.SocketParser;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResNetInfo;
import com.q360.common.module.sender.bean.FCResPublicKeyInfo;
import com.q360.common.module.sender.bean.FCSendData;
import com.q360.common.module.socket.DeviceResult;
import com.q360.common.module.socket.ResultCallback;
import com.q360.common.module.socket.TaskInfo;
import com.q360.common.module.socket.TaskRegistry;
import com.q360.common.module.wifi.WifiConnectManager;
import com.q360.common.module.wifi.WifiNetworkListener;
import com.q360.fastconnect.api.bean.FCDeviceInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.logic.HandlerLiveData;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.api.scan2.RepeatHandler;
import com.q360.fastconnect.api.scan2.RetryTask;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.common.utils.AndroidVersion;
import com.qihoo.middle.lib.SocketClient;
import com.qihoo.middle.lib.client.impl.socket.Endpoint;
import com.qihoo.middle.lib.holder.BytePair;
import com.qihoo.middle.lib.core.protocol.data.Message;
import com.qihoo.middle.lib.core.protocol.data.Sendable;
import com.qihoo.middle.lib.packet.Packet;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class ApConnectModelImpl extends ViewModel implements ApConnectModel {
    /**
     * Filled from the dev_info reply in fetchVersion; stays null until a reply parses, and is what
     * getDeviceInfo returns.
     */
    private FCDeviceInfo deviceInfo;
    /**
     * Builds each JSON command and supplies the key pair that sendActiveMessage passes, together
     * with the device's code, to deriveSharedKey.
     */
    private ApCommandBuilder keyHelper;
    private ScanDeviceInfo scanDeviceInfo;
    private ScanApInfo mScanApInfo;
    /**
     * Default empty strings make restorePreviousWifi skip reconnecting when no credentials were
     * ever set.
     */
    private String wifiId = "";
    private String wifiPassword = "";
    /**
     * Set from the scan name in setScanDeviceInfo; it chooses Packet sending over text sending and
     * sets the parser's header skipping for every incoming frame.
     */
    private boolean useRawBytes;
    /**
     * Kept across calls: if the public-key JSON does not parse, the previously derived value (null
     * at first) is what goes into the active command.
     */
    private String sharedKey;
    private String productScanName;
    private Handler handler;
    private HandlerLiveData liveData;
    /**
     * Counts socket reconnect attempts on releases before API 29; reset by startHotspotChange and
     * by every successful onReceive.
     */
    private int retryCount;
    private ConnectRetryTask retryTask;
    private SocketListener socketListener;
    private SocketParser apConnectListener;
    private RepeatHandler taskScheduler;
    /**
     * Last address a socket was created for; retryConnect reconnects to it, and
     * onSocketFailedCompat chooses its error code by whether it is set.
     */
    private String deviceIp;
    private ApConnector apSocketManager;

    /**
     * In raw mode the text is encoded with the platform default charset into a Packet whose type,
     * flag and code are all zero, and the listener argument is not passed on; otherwise the string
     * goes to sendTask unchanged.
     */
    public void sendSocketText(Object task, Object listener, String text, ResultCallback callback) {
        if (apSocketManager == null) {
            return;
        }
        if (useRawBytes) {
            byte[] content = text.getBytes(Charset.defaultCharset());
            Packet packet = new Packet();
            packet.type = 0;
            packet.flag = 0;
            packet.code = 0;
            packet.data = content;
            apSocketManager.sendTaskForPacket(task, null, packet, callback);
        } else {
            apSocketManager.sendTask(task, listener, text, callback);
        }
    }

    @Override
    public void sendSocketMessage(Packet packet) {
        if (apSocketManager == null) {
            return;
        }
        apSocketManager.sendPacket(packet);
    }

    @Override
    public void sendSocketMessageTo(Object task, Object listener, Packet packet, ResultCallback callback) {
        if (apSocketManager == null) {
            return;
        }
        apSocketManager.sendTaskForPacket(task, listener, packet, callback);
    }

    /**
     * Lazily created, so after the first call it is never null and the null checks in observe and
     * removeObservers always pass.
     */
    public HandlerLiveData getLiveData() {
        if (liveData == null) {
            liveData = new HandlerLiveData();
        }
        return liveData;
    }

    @Override
    public void observe(LifecycleOwner owner, Observer observer) {
        if (getLiveData() != null) {
            getLiveData().observe(owner, observer);
        }
    }

    @Override
    public void removeObservers(LifecycleOwner owner) {
        if (getLiveData() != null) {
            getLiveData().removeObservers(owner);
        }
    }

    @Override
    public void setApConnectListener(SocketParser apConnectManager) {
        this.apConnectListener = apConnectManager;
    }

    /**
     * A null argument returns before any helper is created, leaving every socket method a no-op.
     * Helpers are created only once, so repeated calls reuse them. The no-argument Handler binds
     * to the calling thread's looper, so the first call must come from a thread that has one.
     */
    @Override
    public void setScanDeviceInfo(ScanDeviceInfo scanDeviceInfo) {
        if (scanDeviceInfo == null) {
            return;
        }

        if (keyHelper == null) {
            keyHelper = new ApCommandBuilder();
        }

        if (taskScheduler == null) {
            // The scheduler is bound to the main looper, so RetryTask resume and pause bodies run
            // on the main thread.
            taskScheduler = new RepeatHandler(Looper.getMainLooper());
            taskScheduler.setTime(5000);
        }

        if (handler == null) {
            handler = new Handler();
        }

        // socket管理类
        if (apSocketManager == null) {
            apSocketManager = new ApConnector();
        }

        this.scanDeviceInfo = scanDeviceInfo;
        mScanApInfo = scanDeviceInfo.getScanApInfo();
        productScanName = this.scanDeviceInfo.getProductScanName();
        // Must follow the productScanName assignment above, since isDeviceHotspot reads that
        // field.
        useRawBytes = isDeviceHotspot();
    }

    /**
     * Drops every registered socket task plus all posted handler and scheduler work, including a
     * pending ConnectRetryTask, wifiCheckTask or IP poll, so a restart begins with nothing queued.
     */
    private void clearTasks() {
        TaskRegistry.getInstance().clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (taskScheduler != null) {
            taskScheduler.removeCallbacksAndMessages(null);
        }
    }

    // 扫描名倒数第三段含有"02"时，消息按Packet字节发送
    private boolean isDeviceHotspot() {
        // Split columns are counted from the end; for [A, B, 02, C, D] the column is "02" and the
        // result is true. With fewer than three columns the index is negative, the exception is
        // caught, and the method returns false.
        if (productScanName == null) {
            return false;
        }
        String[] allColumns = ConnectHelper.splitScanDeviceName(productScanName);
        if (allColumns != null) {
            try {
                String hotspotColumn = allColumns[allColumns.length - 3];
                return (hotspotColumn).contains("02");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void setWifiCredentials(String wifiId, String wifiPassword) {
        this.wifiId = wifiId;
        this.wifiPassword = wifiPassword;
    }

    /**
     * Pending work is cleared first so retries from an earlier attempt cannot fire during this
     * one. The callback turns the status reply into state 2100, and releases before API 29 also
     * receive state 1 up front.
     */
    @Override
    public void startHotspotChange(Activity activity) {
        LogPrinter.i("APConnectTag", "apStep2_ChangeHotspot--------start");
        clearTasks();

        retryCount = 0;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(DeviceResult result) {
                postState(2100);
            }
        };

        if (!AndroidVersion.hasQ()) {
            postState(1);
        }

        autoChangeHotspot(callback);
    }

    private void autoChangeHotspot(ResultCallback callback) {
        LogPrinter.i("APConnectTag", "Ap配网 apStep2_AutoChange ---------切热点");
        if (scanDeviceInfo == null) {
            return;
        }

        if (apSocketManager == null) {
            return;
        }

        // The listener is created once and reused, and it receives connect, failure, close and
        // frame events for the whole session.
        if (socketListener == null) {
            socketListener = new SocketListener();
        }

        apSocketManager.addListener(socketListener);

        // HotspotSocketCallback handles the result once the phone has joined the hotspot; the
        // requestStatus callback below only forwards to the caller's callback.
        apSocketManager.listenWifiNetwork(new HotspotSocketCallback());

        apSocketManager.requestStatus(new ResultCallback() {
            @Override
            public void onResult(DeviceResult result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });

        // 判断wifi是否等于当前连接的wifi
        if (switchIfConnected(WifiConnectManager.getInstance().getCurrentSsid())) {
            // 不需要在自动连接。结束了
            return;
        }

        LogPrinter.i("APConnectTag", "Ap配网 apStep2_AutoChange 切换到设备热点");
        if (AndroidVersion.hasQ()) {
            // On API 29 and above the network callback replaces the broadcast listener, so it is
            // removed first; an empty password is sent for the hotspot.
            unregisterWifiReceiver();
            apSocketManager.requestWifiNetwork(mScanApInfo.SSID, "", new TransportNetworkCallback());
        } else {
            // Before API 29 the reconnect loop and the CONNECTED listener start before
            // connectWifi, so a join that completes quickly is still seen.
            scheduleRetryTask();
            registerWifiReceiver();
            apSocketManager.connectWifi(mScanApInfo.SSID, "");
        }
    }


    /**
     * Returns true whenever the current SSID equals the hotspot SSID, whichever branch runs; it
     * returns false when no hotspot info is set. An open socket only completes the status task;
     * otherwise API 21 and above request the network, and older releases derive an address and
     * connect directly.
     */
    private boolean switchIfConnected(String ssid) {
        if (mScanApInfo != null && TextUtils.equals(ssid, mScanApInfo.SSID)) {
            if (apSocketManager != null && apSocketManager.isConnected()) {
                apSocketManager.completeStatusTask();
            } else {
                if (AndroidVersion.hasLollipop()) {
                    changeHotspotViaWifiList();
                } else {
                    LogPrinter.i("APConnectTag", "Ap配网 apStep2_AutoChange 当前连接的ssid 是设备热点，直接socket连接");
                    String dynamicIp = AppUtils2.getLocalAddressWithHost(AppHolder.getApplication(), "1");
                    LogPrinter.d("SocketConnect", "createSocket DynamicIp:" + dynamicIp);
                    // Stored so that retryConnect can reconnect to the same address after a close.
                    deviceIp = dynamicIp;
                    if (apSocketManager != null && apSocketManager.createSocket(dynamicIp) != null) {
                        apSocketManager.connect();
                    }

                }

            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isSocketConnected() {
        return apSocketManager != null && apSocketManager.isConnected();
    }

    /**
     * Each resume sends dev_info. Any String reply moves on to sendPublicKey, even when it does
     * not parse into device info; a non-String reply does nothing. pause posts error 2001.
     */
    @Override
    public void fetchVersion() {
        RetryTask task = new RetryTask() {
            @Override
            public void pause() {
                postErrorCode(2001);
            }

            @Override
            public void resume() {
                LogPrinter.i("APConnectTag", "Ap配网 apStep3_FetchVersion sendSocketMessage FetchVersion");
                String response = GsonHelper.getInstance().toJson(keyHelper.buildDeviceInfoCommand());
                sendSocketText("dev_info", null, response, new ResultCallback() {
                    @Override
                    public void onResult(DeviceResult result) {
                        Object resultData = result.data;
                        if (resultData instanceof String) {
                            String resultText = (String) resultData;
                            Type type = new TypeToken<FCResData<FCDeviceInfo>>() {
                            }.getType();
                            FCResData<FCDeviceInfo> obj = GsonHelper.getInstance().fromJson(resultText, type);
                            if (obj != null) {
                                deviceInfo = obj.data;
                                LogPrinter.i("APConnectTag", "Ap配网 apStep3_FetchVersion response:" + resultText);
                            }
                            sendPublicKey();
                        }
                    }
                });
            }
        };

        if (taskScheduler != null) {
            taskScheduler.startRepeating(task);
        }
    }

    /**
     * The reply text reaches observers as id 5 through postDataMessage; sendActiveMessage later
     * parses a JSON of the same FCResData envelope, typed as public-key info, to derive the shared
     * key. pause posts error 2002.
     */
    public void sendPublicKey() {
        // 发送公钥
        RetryTask task = new RetryTask() {
            @Override
            public void resume() {
                String response = GsonHelper.getInstance().toJson(keyHelper.buildPublicKeyRequest());
                sendSocketText("QSVA", null, response, new ResultCallback() {
                    @Override
                    public void onResult(DeviceResult result) {
                        postDataMessage((String) result.data);
                    }
                });
                LogPrinter.i("APConnectTag", "Ap配网 apStep5_SendPubKey sendSocketMessage FcSendPublicKeyMsg");
            }

            @Override
            public void pause() {
                postErrorCode(2002);
            }
        };

        if (taskScheduler != null) {
            taskScheduler.startRepeating(task);
        }
    }

    @Override
    public void sendActiveMessage(String json, final String wifiId, final String wifiPassword, final String apCode, final int pageIndex) {
        // An empty apCode returns before parsing, so no key is derived, nothing is sent and no
        // message is posted.
        if (TextUtils.isEmpty(apCode)) {
            return;
        }
        Type type = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
        }.getType();
        FCResData<FCResPublicKeyInfo> pubKey = GsonHelper.getInstance().fromJson(json, type);
        if (pubKey != null) {
            String response = pubKey.data.code;
            // ECDH combines this side's key pair with the code field of the device's reply; the
            // resulting shared key is handed to buildActiveCommand.
            sharedKey = EcdhKeyExchange.deriveSharedKey(keyHelper.getKeyPair(), response);
        }

        FCSendData data = keyHelper.buildActiveCommand(wifiId, wifiPassword, sharedKey, apCode, pageIndex);
        // A null command or payload stops here without posting anything to observers.
        if (data == null || data.data == null) {
            return;
        }
        RetryTask connectNetTask = new RetryTask() {
            @Override
            public void resume() {
                String activeMsg = GsonHelper.getInstance().toJson(data);
                sendSocketText("active", null, activeMsg, new ResultCallback() {
                    @Override
                    public void onResult(DeviceResult result) {
                        Type type = new TypeToken<FCResData<FCResNetInfo>>() {
                        }.getType();
                        FCResData<FCResNetInfo> networkInfo = GsonHelper.getInstance().fromJson((String) result.data, type);
                        onConnectNetResult(networkInfo);
                    }
                });
                LogPrinter.i("APConnectTag", String.format("[FC] config send AP code:%s", apCode));
            }

            // When retries run out, a result with errcode 0 is built, so onConnectNetResult takes
            // its success path, posts id 6 and releases the hotspot just as it would for a real
            // reply.
            @Override
            public void pause() {
                FCResData<FCResNetInfo> networkInfo = new FCResData<>();
                networkInfo.errcode = 0;
                onConnectNetResult(networkInfo);
                LogPrinter.i("APConnectTag", "Ap配网 apSendActiveMessage SendActive finished");
            }

        };

        // Allows a single retry before pause runs.
        connectNetTask.setMaxCount(1);//重试一次
        if (taskScheduler != null) {
            taskScheduler.startRepeating(connectNetTask);
        }
    }

    // 设备返回网络信息后，断开热点，进行下一步
    @SuppressWarnings("all")
    public void onConnectNetResult(FCResData<FCResNetInfo> networkInfo) {
        LogPrinter.i("APConnectTag", "Ap配网 apStep6_ConnectNetSuccess 开始轮训token---->");
        if (networkInfo != null) {
            int errCode = networkInfo.errcode;
            if (errCode == 0) {
                ModelMsg msg = ModelMsg.obtain();
                msg.id = 6;
                getLiveData().postValue(msg);

                releaseHotspot(productScanName, this.wifiId, wifiPassword);
            } else {
                postErrorCode(errCode);
            }
        }
    }

    /**
     * Handles the network request made on API 29 and above. On availability it creates a socket
     * bound to that network and passes it as the result of task 105, which is looked up without
     * being removed. A Socket result is the case HotspotSocketCallback answers by connecting.
     */
    public class TransportNetworkCallback implements WifiNetworkListener {
        private TransportNetworkCallback() {
        }

        @SuppressWarnings("all")
        @Override
        public void onAvailable(@NonNull Network network) {
            Socket socket = createSocket(network);//创建并绑定
            if (socket != null) {
                TaskInfo taskInfo = TaskRegistry.getInstance().getTask(105);
                if (taskInfo != null) {
                    LogPrinter.i("APConnectTag", "TransportNetWorkCallback ApTaskQueue take TASK_KEY_CHANGE_DEVICE_SSID");
                    DeviceResult<Socket> result = new DeviceResult<>();
                    result.data = socket;
                    taskInfo.callback.onResult(result);
                }
            }
        }

        @Override
        public void onUnavailable() {
            LogPrinter.i("APConnectTag", "onUnavailable API 设备热点连接失败，返回结果给上层业务");
            postErrorCode(2005);
        }
    }

    /**
     * Null data is dropped, so a missing public-key reply never reaches observers as id 5.
     */
    private void postDataMessage(String data) {
        if (data == null) {
            return;
        }
        ModelMsg msg = ModelMsg.obtain();
        msg.id = 5;
        msg.data = data;
        getLiveData().postValue(msg);
    }

    /**
     * States go through dispatchDelayed, while data and errors use postValue.
     */
    private void postState(int modelState) {
        ModelMsg msg = ModelMsg.obtain();
        msg.id = modelState;
        getLiveData().dispatchDelayed(msg);
    }

    /**
     * Observers tell errors apart by id -1; the specific code travels in data.
     */
    private void postErrorCode(int errCode) {
        ModelMsg msg = ModelMsg.obtain();
        msg.id = -1;
        msg.data = errCode;
        getLiveData().postValue(msg);
    }

    /**
     * On API 29 and above this only logs, because the log text leaves reconnection to the system.
     * Older releases rejoin the saved network, but only when wifiId is non-empty.
     */
    private void restorePreviousWifi(String wifiId, String wifiPassword) {
        if (AndroidVersion.hasQ()) {
            if (!TextUtils.isEmpty(wifiId)) {
                LogPrinter.d(new StringBuilder()
                        .append("自动切换wifiChange，是api29以上版本。需系统自动回连可访问外网的网络 wifiId：").append(wifiId)
                        .toString());
            }
        } else {
            if (!TextUtils.isEmpty(wifiId)) {
                LogPrinter.d(new StringBuilder()
                        .append("自动切换wifiChange，自动回连之前的可访问外网的网络 wifiId：").append(wifiId)
                        .toString());
                WifiConnectManager.getInstance().connectAp(wifiId, wifiPassword);
            }
        }
    }

    /**
     * The hotspot is released before the handlers are cleared, as the existing note requires;
     * unlike clearTasks, registered socket tasks are left in place.
     */
    @Override
    public void cancelPendingTasks() {
        // 业务逻辑串行。关闭服务再取消运行的任务
        releaseHotspot(productScanName, wifiId, wifiPassword);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (taskScheduler != null) {
            taskScheduler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Order matters: the hotspot-side release runs first, then disconnect and socket release, and
     * only then is the previous Wi-Fi restored. With no manager, for example after destroy,
     * nothing runs, not even the Wi-Fi restore.
     */
    public void releaseHotspot(String productScanName, String wifiId, String wifiPassword) {
        LogPrinter.d(new StringBuilder()
                .append("releaseHotpot 释放设备热点 MainThread:")
                .append(Looper.myLooper() == Looper.getMainLooper())
                .toString());

        if (apSocketManager == null) return;

        releaseHotspotSocket(productScanName);

        apSocketManager.disconnect();

        apSocketManager.releaseSocket();

        restorePreviousWifi(wifiId, wifiPassword);
    }

    @Override
    public FCDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Unlike releaseHotspot, this does not restore the previous Wi-Fi. Nulling the manager,
     * handler and scheduler turns every later call into a no-op, and the Wi-Fi listener is removed
     * last.
     */
    @Override
    public void destroy() {
        // 清楚socket的队列相关回调
        TaskRegistry.getInstance().clear();

        if (apSocketManager != null) {
            releaseHotspotSocket(productScanName);
            apSocketManager.releaseSocket();
            apSocketManager.removeListener(socketListener);
            apSocketManager = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }


        if (taskScheduler != null) {
            taskScheduler.removeCallbacksAndMessages(null);
            taskScheduler = null;
        }
        ServiceHub.moduleHost.remove(6, wifiStateReceiver);
    }

    /**
     * Runs first 5000 ms after scheduling, then reposts itself at the same interval. Counter
     * values 0 to 4 each retry the join, at 5, 10, 15, 20 and 25 s; the run at 30 s sees 5 and
     * posts 2006 without reposting. Reposting also stops once cancelRetryTask clears the field.
     */
    public class ConnectRetryTask implements Runnable {

        private int retryCounter;
        private long retryIntervalMs = 5000;

        @Override
        public void run() {
            if (retryCounter > 4) {
                LogPrinter.i("APConnectTag", "设备热点还未连接成功，结束重试，返回错误给上层");
                postErrorCode(2006);
            } else {
                LogPrinter.i("APConnectTag", "设备热点还未连接成功，继续连接");
                WifiConnectManager.getInstance().connectAp(mScanApInfo.SSID, "");
                if (handler != null && retryTask != null) {
                    handler.postDelayed(this, retryTask.retryIntervalMs);
                }
                ++retryCounter;
            }
        }
    }

    /**
     * The interval of the new task sets the first delay; any run already posted for an older task
     * stays in the handler.
     */
    private void scheduleRetryTask() {
        retryTask = new ConnectRetryTask();
        if (handler != null) {
            handler.postDelayed(retryTask, retryTask.retryIntervalMs);
        }
    }

    /**
     * Called when the hotspot IP is known; clearing the field also stops a running task from
     * reposting itself.
     */
    public void cancelRetryTask() {
        if (retryTask != null) {
            if (handler != null) {
                handler.removeCallbacks(retryTask);
            }
            retryTask = null;
        }
    }

    /**
     * On API 29 and above this starts a Wi-Fi scan with the scan name; older releases call release
     * with it.
     */
    private void releaseHotspotSocket(String productScanName) {
        if (apSocketManager != null) {
            if (AndroidVersion.hasQ()) {
                apSocketManager.startWifiScan(productScanName);
            } else {
                apSocketManager.release(productScanName);
            }
        }
    }

    /**
     * Counts before comparing, so failures 1 to 10 each schedule one reconnect to deviceIp after
     * 2000 ms, and the 11th posts 2004. A successful onReceive resets the count, so the limit
     * applies to consecutive failures.
     */
    private void retryConnect() {
        if (++retryCount <= 10) {
            LogPrinter.e("链接socket失败，开始重试 " + retryCount);
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogPrinter.e("链接socket失败，重试IP： " + deviceIp);

                        if (deviceIp != null && apSocketManager.createSocket(deviceIp) != null) {
                            apSocketManager.connect();
                        }
                    }
                }, 2000);
            }
        } else {
            LogPrinter.e("链接socket失败，重试失败了 " + retryCount);
            postErrorCode(2004);
        }
    }

    /**
     * Registered under id 6 with priority 1. A content that is not an Intent, or a missing extra,
     * throws inside the try and is ignored. Only the CONNECTED state posts wifiCheckTask, and the
     * method returns false on every path.
     */
    public PriorityListener wifiStateReceiver = new PriorityListener(1) {
        @Override
        public boolean consumeEvent(int eventid, Object content) {

            try {

                Intent intent = (Intent) content;
                String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    NetworkInfo.State state = info.getState();
                    if ((NetworkInfo.State.CONNECTED == state)) {
                        if (productScanName == null || handler == null) {
                            return false;
                        }
                        handler.post(wifiCheckTask);
                    }
                }

            } catch (Exception e) {

            }
            return false;
        }
    };

    /**
     * Android reports UTF-8 SSIDs wrapped in quotes, so they are stripped before the isMatcher
     * check. The scan-name test reads the raw SSID, where a contained name is still found.
     */
    public Runnable wifiCheckTask = new Runnable() {
        @Override
        public void run() {
            checkWifiConnection();
        }

        private void checkWifiConnection() {
            WifiInfo info = WifiConnectManager.getInstance().getConnectionInfo();
            if (info != null) {
                String ssid = info.getSSID();
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.replaceAll("\"", "");
                }
                LogPrinter.i("APConnectTag", "------WIFI------->CONNECTED cur ssid:" + ssid);
                if (!ConnectHelper.isMatcher(ssid)) {
                    return;
                }
                if (info.getSSID().contains(productScanName)) {
                    removeWifiCheckTask();
                    // unregister, unlike getTask, removes task 105, so a later CONNECTED broadcast
                    // cannot deliver a second result; the IP goes as an int.
                    TaskInfo task = TaskRegistry.getInstance().unregister(105);
                    if (task != null) {
                        LogPrinter.i("APConnectTag", "WiFiBroadcast ApTaskQueue take TASK_KEY_CHANGE_DEVICE_SSID");
                        DeviceResult<Integer> deviceResult = new DeviceResult<>();
                        deviceResult.data = info.getIpAddress();
                        task.callback.onResult(deviceResult);
                    }
                } else {
                    LogPrinter.i("APConnectTag", String.format("准备配网的ap device %s， 选中的ap device %s", productScanName, info.getSSID()));
                }
            }
        }
    };

    /**
     * Removing before adding keeps repeated calls from registering the listener twice.
     */
    private void registerWifiReceiver() {
        ServiceHub.moduleHost.remove(6, wifiStateReceiver);
        ServiceHub.moduleHost.add(6, wifiStateReceiver);
    }

    private void unregisterWifiReceiver() {
        ServiceHub.moduleHost.remove(6, wifiStateReceiver);
    }

    private void removeWifiCheckTask() {
        if (handler != null) {
            handler.removeCallbacks(wifiCheckTask);
        }
    }

    /**
     * Used on API 29 and above when the socket closes. Pending work and the hotspot are released
     * first, and the upper-cased message is matched against errno names only for logging. A known
     * deviceIp gives error 20 and re-registers the Wi-Fi listener, so a manual join can be
     * detected; otherwise the result is 2004.
     */
    private void onSocketFailedCompat(String error) {
        LogPrinter.e("链接socket失败，compat api 29 连接失败");
        cancelPendingTasks();
        if (error == null) {
            error = "";
        } else {
            error = error.toUpperCase();
        }
        if (error.contains("ECONNABORTED")) {
            LogPrinter.e("APConnectTag", "Socket连接失败，原因：系统拒绝连接热点(连接后马上断开)，导致Socket失败。解决：进入系统wifi列表连接热点");
        } else if (error.contains("EHOSTUNREACH")) {
            LogPrinter.e("APConnectTag", "Socket连接失败，原因：路由不可达，由于过多连接没有外网的热点，可能处于安全考虑系统拦截。解决：进入WiFi列表页面手动连接");
        } else if (error.contains("ECONNREFUSED")) {
            LogPrinter.e("APConnectTag", "Socket连接失败，原因：有可能是该ip与端口对应的服务端监听线程没有成功开启或者已经崩溃。解决：设备reset或重新上电进入配网模式");
        }

        if (deviceIp != null) {
            registerWifiReceiver();
            postErrorCode(20);
        } else {
            postErrorCode(2004);
        }
    }

    /**
     * Only on API 29 and above does an aborted-connection message release everything and post 20;
     * every other failure posts 2007 and leaves tasks running.
     */
    private void onSocketFailed(String error) {
        if (AndroidVersion.hasQ() && error != null && error.toUpperCase().contains("SOFTWARE CAUSED CONNECTION ABORT")) {
            LogPrinter.e("APConnectTag", "Socket连接失败，原因：系统连接热点(Socket连接后马上断开)，导致Socket失败。解决：进入系统wifi列表连接热点");
            cancelPendingTasks();
            postErrorCode(20);
        } else {
            postErrorCode(2007);
        }
    }

    /**
     * Binding routes the socket's traffic through the hotspot network even when another network is
     * the default. If binding throws, the exception is only logged and the unbound socket is still
     * returned; deviceIp is updated before creation either way.
     */
    @SuppressWarnings("all")
    private Socket createSocket(@NonNull Network network) {
        if (apSocketManager != null && network != null) {
            String dynamicIp = AppUtils2.getLocalAddressWithHost(AppHolder.getApplication(), "1");
            LogPrinter.d("SocketConnect", "createSocket DynamicIp:" + dynamicIp);
            deviceIp = dynamicIp;
            Socket socket = apSocketManager.createSocket(dynamicIp);
            if (socket != null) {
                try {
                    LogPrinter.i("SocketConnect", "onCreatedSocket bindSocket start thread:" + Thread.currentThread().getName());
                    if (AndroidVersion.hasLollipop()) {
                        network.bindSocket(socket);
                    }
                    LogPrinter.i("SocketConnect", "onCreatedSocket bindSocket end thread:" + Thread.currentThread().getName());
                } catch (IOException e) {
                    e.printStackTrace();
                    LogPrinter.e("onCreatedSocket e " + e.getMessage());
                }
            }

            return socket;
        }
        return null;
    }

    /**
     * The socket returned by createSocket is bound again here, and connect runs even when that
     * bind throws, since the catch only prints.
     */
    private void changeHotspotViaWifiList() {
        if (apSocketManager == null) {
            return;
        }
        apSocketManager.requestLollipopNetwork(new WifiNetworkListener() {
            @SuppressWarnings("all")
            @Override
            public void onAvailable(@NonNull Network network) {
                LogPrinter.i("APConnectTag", "changeHotspotSuccessWithWiFiList onAvailable API 设备热点连接成功");
                Socket socket = createSocket(network);
                if (socket != null && network != null) {
                    try {
                        if (AndroidVersion.hasLollipop()) {
                            network.bindSocket(socket);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    apSocketManager.connect();
                }
            }

            @Override
            public void onUnavailable() {
                LogPrinter.i("APConnectTag", "onUnavailable API 设备热点连接失败，返回结果给上层业务");
                postErrorCode(2005);
            }
        });
    }

    /**
     * Null data is ignored. On API 29 and above a Socket means the network callback already made
     * one, so only connect remains; any other value falls back to the network request. Older
     * releases poll for the hotspot IP instead.
     */
    public class HotspotSocketCallback implements ResultCallback {
        private HotspotSocketCallback() {
        }

        @Override
        public void onResult(DeviceResult result) {
            if (mScanApInfo == null) {
                return;
            }
            if (result == null || result.data == null) {
                return;
            }
            if (AndroidVersion.hasQ()) {
                if (result.data instanceof Socket) {
                    confirmDeviceConnected();
                } else {
                    changeHotspotViaWifiList();
                }
            } else {
                waitForIpThenConfirm();
            }
        }

        private void waitForIpThenConfirm() {
            if (handler != null) {
                // 请求wifi信息。Socket连接目的ip设备热点 SSID
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WifiInfo info = WifiConnectManager.getInstance().getConnectionInfo();
                        if (info != null) {
                            // 意味着还在连接中。不断请求直到有值
                            String hotspotIp = AppUtils2.intToIpString(info.getIpAddress());
                            if(hotspotIp.contains("0.0.0.0")){
                                LogPrinter.e("APConnectTag", "动态获取IP无效，需要进入循环获取...");
                                handler.postDelayed(this, 1000);
                            }else {
                                // 设备热点连接成功。进行socket连接 ------注意线程
                                if (info.getSSID().contains(productScanName)) {
                                    Socket socket = createHotspotSocket(info.getIpAddress());
                                    if (socket != null) {
                                        if (apSocketManager != null) {
                                            apSocketManager.connect();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, 500);
            }
        }

        private void confirmDeviceConnected() {
            if (apSocketManager != null) {
                apSocketManager.connect();
            }
        }

        private Socket createHotspotSocket(int address) {
            if (apSocketManager == null) {
                return null;
            }
            // The hotspot is already joined, so the ConnectRetryTask loop is stopped.
            cancelRetryTask();

            // 设备热点匹配到，关闭不停的连接热点
            String localAddr = AppUtils2.intToIpString(address);
            LogPrinter.i("APConnectTag", "设备热点的原始address：" + address + " 转换后IP：" + localAddr);

            String localIp = AppUtils2.replaceLastOctet(AppHolder.getApplication(), localAddr, "1");
            if (!localIp.contains("192.168")) {
                // the device's gateway address; the setting fastconnect.ap.host points it elsewhere
                String apHost = System.getProperty("fastconnect.ap.host", "192.168.0.1");
                LogPrinter.i("APConnectTag", String.format("获取的系统IP存在问题：%s，转换后：%s", localIp, apHost));
                localIp = apHost;
            } else {
                LogPrinter.i("APConnectTag", "动态转换后的IP：" + localIp);
            }
            deviceIp = localIp;
            return apSocketManager.createSocket(localIp);
        }
    }

    /**
     * Connects socket events to the flow: a successful receive resets the reconnect count,
     * failures and closes go to the version-specific handlers, and frames feed the parser.
     */
    public class SocketListener implements SocketClient.Listener {
        @Override
        public void onReceive(Endpoint connection, String protocolName) {
            LogPrinter.i("APConnectTag", "------onSocketConnectionSuccess------->" + protocolName);
            retryCount = 0;
        }

        @Override
        public void onFailure(Endpoint connection, String protocolName, Exception exception) {
            String errInfo = "";
            if (exception != null) {
                errInfo = exception.getMessage();
                LogPrinter.i("APConnectTag", "------onSocketDisconnection------->" + exception.getMessage());
            } else {
                LogPrinter.i("APConnectTag", "------onSocketDisconnection------->");
            }
            onSocketFailed(errInfo);
        }

        @Override
        public void onClose(Endpoint connection, String protocolName, Exception exception) {
            String errInfo = "";
            if (exception != null) {
                errInfo = exception.getMessage();
                LogPrinter.i("APConnectTag", "------onSocketConnectionFailed------->" + exception.getMessage());
            } else {
                LogPrinter.i("APConnectTag", "------onSocketConnectionFailed------->");
            }
            if (AndroidVersion.hasQ()) {
                onSocketFailedCompat(errInfo);
            } else {
                retryConnect();
            }
        }

        @Override
        public void onFrame(Endpoint connection, String protocolName, BytePair frame) {
            if (apConnectListener != null) {
                // Header skipping is set again before each parse, so the parser always follows the
                // current raw mode.
                apConnectListener.setSkipHeader(useRawBytes);
                apConnectListener.parse(frame.getSecond());
            }
            if (taskScheduler != null) {
                // Any incoming frame cancels every scheduled RetryTask, which stops the repeats
                // and the pause handlers of the step that was waiting for a reply.
                taskScheduler.cancelAll();
            }
        }

        @Override
        public void onMessage(Endpoint connection, Message message) {

        }

        @Override
        public void onPacket(Endpoint connection, String protocolName, Sendable message) {
            // Written packets are decoded as UTF-8 only for the parser's response log.
            String text = new String(message.toBytes(), StandardCharsets.UTF_8);
            if (apConnectListener != null) {
                apConnectListener.setSkipHeader(useRawBytes);
                apConnectListener.logWriteResponse(text);
            }
        }
    }
}
