/*
 * Drives a Bluetooth LE provisioning session with one scanned device and reports each stage as
 * ModelMsg values on a HandlerLiveData. The flow is: connect, open notifications, request device
 * info, exchange public keys to derive a shared key, then send the Wi-Fi credentials and token
 * built with that key. The device-info reply starts the key request by itself, while the other
 * steps are public methods the caller invokes after the matching message. Commands become JSON
 * bytes wrapped in BleMessage objects and reach a BleExecutor after a short Handler delay. A
 * failure at any step disconnects and posts message id -1 with a numeric error code.
 */
package com.q360.fastconnect.api.logic.accesspoint;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.crypto.EcdhKeyExchange;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResNetInfo;
import com.q360.common.module.sender.bean.FCResPublicKeyInfo;
import com.q360.fastconnect.api.annotation.MethodId;
import com.q360.fastconnect.api.bean.FCDeviceInfo;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.logic.HandlerLiveData;
import com.qihoo.ble.scan.BleExecutor;
import com.qihoo.ble.scan.BleGattUtils;
import com.qihoo.ble.scan.BleManager;
import com.qihoo.ble.scan.callback.BleNotifyCallback;
import com.qihoo.ble.scan.callback.GattCallback;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.data.BleMessage;
import com.qihoo.ble.scan.exception.BleFailure;
import com.qihoo.ble.scan.exception.BleTaskException;
import com.qihoo.ble.scan.log.BleLog;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state for one device session; bindScanDevice must run before startConnect, because
 * connect, writes and disconnect all use the bleDevice field it sets.
 */
public class BleConnectModelImpl extends ViewModel {

    private static final String TAG = "BleConnectModelImpl";

    private HandlerLiveData liveData;
    private BleDevice bleDevice;

    private ScanDeviceInfo scanDeviceInfo;
    private FCDeviceInfo deviceInfo;
    /**
     * Counts connection failures and is compared against 3 in onConnectFail to cap retries.
     */
    private int retryCount;
    private BleExecutor bleWriter;
    /**
     * Set only by PublicKeyCallback after a successful key exchange and null until then, so
     * sendWifiConfig must follow message id 4.
     */
    private String sharedKey;

    /**
     * Bound to the Looper of the thread that constructs the model; it delays every write and is
     * cleared in destroy.
     */
    private Handler mHandler = new Handler();

    private NotifyCallback notifyCallback;
    private ApCommandBuilder commandBuilder;
    private ConnectCallback connectCallback;
    /**
     * Filled by observe with each MethodId id and the annotated observer method.
     */
    private Map<Integer, Method> map;
    private Observer observer;

    public BleConnectModelImpl() {
        super();
        connectCallback = new ConnectCallback();
        notifyCallback = new NotifyCallback();
        map = new HashMap<>();
        liveData = new HandlerLiveData();
        commandBuilder = new ApCommandBuilder();
        bleWriter = new BleExecutor();
    }

    public HandlerLiveData getLiveData() {
        return liveData;
    }

    /**
     * Scans the observer's public methods, inherited ones included, for MethodId annotations; if
     * two methods share an id, the later entry replaces the earlier one, and getMethods gives no
     * fixed order.
     */
    public void observe(LifecycleOwner owner, Observer observer) {
        getLiveData().observe(owner, observer);
        this.observer = observer;
        Method[] methods = observer.getClass().getMethods();
        for (Method method : methods) {
            MethodId methodId = method.getAnnotation(MethodId.class);
            if (methodId != null) {
                int id = methodId.id();
                map.put(id, method);
            }
        }
    }

    public void removeObservers(LifecycleOwner owner) {
        getLiveData().removeObservers(owner);
    }

    /**
     * info must not be null, since getBleDevice is called on it directly.
     */
    public void bindScanDevice(ScanDeviceInfo info) {
        this.scanDeviceInfo = info;
        bleDevice = info.getBleDevice();
    }


    /**
     * 第一步，蓝牙连接
     */
    public void startConnect() {
        LogPrinter.i("BleConnectTag", "开始蓝牙连接----------");
        connect(bleDevice);
    }

    /**
     * 第二步，蓝牙连接成功，获取版本号
     */
    public void requestVersion() {
        LogPrinter.i("BleConnectTag", "准备获取设备版本号----------");
        // Sends command byte 1 with a 120000 ms (two minute) timeout; on success VersionCallback
        // moves straight on to the public key step.
        sendCommandWithTimeout((byte) 1, commandBuilder.buildDeviceInfoCommand(), 120000L, new VersionCallback());
    }

    /**
     * 第三步，蓝牙连接成功，发送密钥数据
     */
    public void requestPublicKey(String versionInfoJson) {
        LogPrinter.i("BleConnectTag", "准备交换密钥----------");
        // Sends command byte 4 with no explicit timeout, so the BleMessage default applies; the
        // same builder's key pair is later combined with the device's reply.
        sendCommand((byte) 4, commandBuilder.buildPublicKeyRequest(), new PublicKeyCallback());
    }

    /**
     * 第四步，发送ssid、pwd、token
     */
    public void sendWifiConfig(String ssid, String password, String token, int toLavis) {
        LogPrinter.i("BleConnectTag", "准备发送激活ssid和pwd----------");
        LogPrinter.i(TAG, "[FC] config send BLE code");
        // The command takes the shared key derived in PublicKeyCallback; toLavis is passed through
        // unchanged.
        Object command = commandBuilder.buildActiveCommand(ssid, password, sharedKey, token, toLavis);
        // Sends command byte 2 with a two minute timeout; the OnRequestStart hook posts id 5 when
        // the executor starts the request, before any reply arrives.
        sendCommandWithCallbacks((byte) 2, command, 120000L, new WifiConfigCallback(),
                new BleMessage.OnRequestStart() {
                    @Override
                    public void onStart() {
                        postConfigSent();
                    }
                });
    }

    /**
     * Uses setValue rather than postValue, unlike the connect, notify and key messages.
     */
    private void postConfigSent() {
        ModelMsg modelMsg = ModelMsg.obtain();
        modelMsg.id = 5;
        getLiveData().setValue(modelMsg);
    }

    private void postTokenReady() {
        ModelMsg modelMsg = ModelMsg.obtain();
        modelMsg.id = 6;
        getLiveData().setValue(modelMsg);
    }

    /**
     * Parses the reply as FCResData of FCResNetInfo. A null reply, or one Gson cannot map, ends
     * with no message. Errcode 0 posts id 6, errcode 1 fails with 1002, and any other value, say
     * 7, fails with 1001.
     */
    public void handleConfigResult(String data) {
        if (data == null) {
            return;
        }
        LogPrinter.i("BleConnectTag", "配网成功，设备端通知客户端可以拉取token信息了----------");
        Type type = new TypeToken<FCResData<FCResNetInfo>>() {
        }.getType();
        FCResData<FCResNetInfo> resData = GsonHelper.getInstance().fromJson(data, type);
        if (resData != null) {
            int errcode = resData.errcode;
            if (errcode == 0) {
                postTokenReady();
            } else {
                int errCode = 1001;
                if (errcode == 1) {
                    errCode = 1002;
                }
                failWithError(errCode);
            }
        }
    }

    /**
     * Disconnect is requested before the error is posted; the code travels in data with id -1.
     */
    private void failWithError(int errCode) {
        disconnect();
        ModelMsg modelMsg = ModelMsg.obtain();
        modelMsg.id = -1;
        modelMsg.data = errCode;
        getLiveData().postValue(modelMsg);
    }

    public void disconnect() {
        if (bleDevice != null) {
            BleManager.getInstance().disconnect(bleDevice);
        }
    }

    /**
     * Removing all handler callbacks drops writes still waiting out their 50 ms delay; the
     * BleManager singleton is torn down only when a device was bound.
     */
    public void destroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (bleWriter != null) {
            bleWriter.destroy();
        }
        if (bleDevice != null) {
            BleManager.getInstance().disconnect(bleDevice);
            BleManager.getInstance().destroy();
        }
    }

    public FCDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    private void sendCommand(byte CMD, Object o, BleMessage.ResponseCallback responseCallback) {
        sendCommandWithTimeout(CMD, o, -1, responseCallback);
    }

    private void sendCommandWithTimeout(byte CMD, Object o, long timeout, BleMessage.ResponseCallback responseCallback) {
        sendCommandWithCallbacks(CMD, o, timeout, responseCallback, null);
    }

    /**
     * A null payload, or a device with no write characteristic, returns without calling either
     * callback, so the caller gets neither a response nor a failure. Every message is sent with
     * needResponse set.
     */
    private void sendCommandWithCallbacks(byte CMD, Object o, long timeout,
                                          BleMessage.ResponseCallback responseCallback,
                                          BleMessage.OnRequestStart onRequestStart) {
        if (o == null) {
            return;
        }
        byte[] bytes = toJsonBytes(o);
        LogPrinter.i(TAG + "-----------write--bytes-length-->", String.valueOf(bytes.length));
        BluetoothGattCharacteristic writeCharacteristic = BleGattUtils.findWriteCharacteristic(bleDevice);
        if (writeCharacteristic != null) {
            BleMessage bleMessage = new BleMessage();
            // A non-positive timeout, such as the -1 from sendCommand, leaves the BleMessage
            // default in place.
            if (timeout > 0) {
                bleMessage.timeout = timeout;
            }
            bleMessage.cmd = CMD;
            bleMessage.data = bytes;
            bleMessage.needResponse = true;
            bleMessage.responseCallback = responseCallback;
            bleMessage.onRequestStart = onRequestStart;
            enqueueWrite(bleMessage);
        } else {
            BleLog.e("not found ble gatt write characteristic!!!");
        }
    }

    private void enqueueWrite(final BleMessage message) {
        // Each write waits 50 ms on the handler before the executor sends it; messages posted in
        // order run in that order.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleWriter.execute(bleDevice, message);
            }
        }, 50);
    }

    private byte[] toJsonBytes(Object o) {
        String json = GsonHelper.getInstance().toJson(o);
        // the payload may carry wifi credentials and keys, so only its size is logged
        LogPrinter.e(TAG + "----------object2bytes--->", String.valueOf(json.length()));
        // getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] bytes = json.getBytes();
        return bytes;
    }

    public void connect(BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, connectCallback);
    }

    /**
     * Maps a request failure to 1004, or to 1007 when it is a BleTaskException, then fails the
     * session.
     */
    private void handleWriteFailure(BleFailure exception) {
        BleLog.e("onWriteFailure--------exception:" + exception.toString());
        int errCode = 1004;
        if (exception instanceof BleTaskException) {
            errCode = 1007;
        }
        failWithError(errCode);
    }

    public class ConnectCallback extends GattCallback {

        @Override
        public void onStartConnect() {
            ModelMsg modelMsg = ModelMsg.obtain();
            modelMsg.id = 1;
            getLiveData().postValue(modelMsg);
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleFailure exception) {
            // Only BleTaskException failures (1006) are retried; any other failure fails at once
            // with 1003. retryCount is raised first, so failures one to three reconnect and the
            // fourth fails with 1006.
            int errCode = 1003;
            if (exception instanceof BleTaskException) {
                errCode = 1006;
            }
            retryCount++;
            if (retryCount > 3 || errCode != 1006) {
                LogPrinter.i("BleConnectTag", "链接失败， err code " + errCode);
                failWithError(errCode);
            } else {
                LogPrinter.i("BleConnectTag", "链接失败， 开始重试 count:" + retryCount);
                // Drops the current link before reconnecting to the same device.
                disconnect();
                connect(bleDevice);
            }
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogPrinter.i("BleConnectTag", "链接成功，status " + status + " 准备openNotify----------");
            // Success only opens notifications; the session moves on when onNotifySuccess fires.
            bleWriter.registerNotify(bleDevice, notifyCallback);
        }

        @Override
        public void onDisConnected(boolean isActiveDisconnect, BleDevice bleDevice, BluetoothGatt gatt, int status) {
            LogPrinter.i("BleConnectTag", "链接已断开， status " + status);
            ModelMsg modelMsg = ModelMsg.obtain();
            // Posts id 2 with the GATT status whether or not the disconnect was requested, since
            // isActiveDisconnect is not checked.
            modelMsg.id = 2;
            modelMsg.data = status;
            getLiveData().postValue(modelMsg);
        }

    }


    public class NotifyCallback extends BleNotifyCallback {

        @Override
        public void onNotifySuccess() {
            LogPrinter.i("BleConnectTag", "openNotify 成功----------");
            ModelMsg modelMsg = ModelMsg.obtain();
            // Posts id 3 once notifications are open; requestVersion is not called from here.
            modelMsg.id = 3;
            getLiveData().postValue(modelMsg);
        }

        @Override
        public void onNotifyFailure(BleFailure exception) {
            LogPrinter.i("BleConnectTag", "openNotify 失败----------");
            failWithError(1005);
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {

        }
    }


    public class VersionCallback implements BleMessage.ResponseCallback {

        @Override
        public void onResponse(String data) {
            LogPrinter.i("BleConnectTag", "获取设备版本号 成功----------");
            Type type = new TypeToken<FCResData<FCDeviceInfo>>() {
            }.getType();
            FCResData<FCDeviceInfo> resData = GsonHelper.getInstance().fromJson(data, type);
            // A reply Gson cannot map, or one with no data, is only logged, so no error is posted
            // and the flow stops here.
            if (resData != null && resData.data != null) {
                deviceInfo = resData.data;
                int ble_len = resData.data.getBle_len();
                // The split size changes only for values above 20: ble_len 128 sets it to 128,
                // while 20 or less keeps the manager's current setting.
                if(ble_len > 20) {
                    LogPrinter.i("onSocketReadResponse ble len:"+ble_len);
                    BleManager.getInstance().setSplitSize(resData.data.getBle_len());
                }
                // The key exchange starts automatically from the version reply.
                requestPublicKey(data);
            } else {
                LogPrinter.d("ble 配网，获取版本信息json异常 json:" + data);
            }
        }

        @Override
        public void onFailure(BleFailure exception) {
            LogPrinter.i("BleConnectTag", "获取设备版本号 失败----------" + exception.toString());
            BleLog.e("Action Version callback exception:" + exception.toString());
            failWithError(1004);
        }
    }


    public class PublicKeyCallback implements BleMessage.ResponseCallback {

        @Override
        public void onResponse(String data) {
            LogPrinter.i("BleConnectTag", "准备交换密钥  成功----------");
            Type type = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
            }.getType();
            FCResData<FCResPublicKeyInfo> resData = GsonHelper.getInstance().fromJson(data, type);
            if (resData != null && resData.data != null) {
                // The device's public key arrives in the code field and is combined with the
                // builder's key pair to derive sharedKey.
                String publicOtherKey = resData.data.code;
                sharedKey = EcdhKeyExchange.deriveSharedKey(commandBuilder.getKeyPair(),
                        publicOtherKey);
                ModelMsg modelMsg = ModelMsg.obtain();
                // Id 4 tells the caller the shared key is ready for sendWifiConfig.
                modelMsg.id = 4;
                getLiveData().postValue(modelMsg);
            }
        }

        @Override
        public void onFailure(BleFailure exception) {
            LogPrinter.i("BleConnectTag", "准备交换密钥  失败----------" + exception.toString());
            handleWriteFailure(exception);
        }
    }

    public class WifiConfigCallback implements BleMessage.ResponseCallback {
        @Override
        public void onResponse(String data) {
            LogPrinter.i("BleConnectTag", "准备发送激活ssid和pwd 成功---------");
            // Reply handling, including the null check, is left to handleConfigResult.
            handleConfigResult(data);
        }

        @Override
        public void onFailure(BleFailure exception) {
            LogPrinter.i("BleConnectTag", "准备发送激活ssid和pwd  失败----------" + exception.toString());
            handleWriteFailure(exception);
        }

    }


}
