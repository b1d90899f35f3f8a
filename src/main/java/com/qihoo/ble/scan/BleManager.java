/*
 * Process-wide entry point that holds the Bluetooth adapter, the GattManager registry of
 * per-device connections, and the connect and write settings. init must run first with an
 * Application; until then the adapter and gattManager are null, so scanning does nothing, and
 * connect, enableNotify and write rely on gattManager having been set. Scanning is handed to the
 * Scanner singleton and connecting to a BleConnection taken from GattManager. Writing goes either
 * straight to the connection's request or to a WriteTask that sends the data in pieces.
 * BleGattUtils and BleTask reach the same instance through getInstance to read the gatt and the
 * split and timeout settings.
 */
package com.qihoo.ble.scan;

import android.annotation.TargetApi;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.qihoo.ble.scan.connect.BleConnection;
import com.qihoo.ble.scan.connect.GattManager;
import com.qihoo.ble.scan.connect.WriteTask;
import com.qihoo.ble.scan.callback.DataCallback;
import com.qihoo.ble.scan.callback.GattCallback;
import com.qihoo.ble.scan.callback.NotifyCallback;
import com.qihoo.ble.scan.config.ConnectConfig;
import com.qihoo.ble.scan.exception.BleException;
import com.qihoo.ble.scan.log.BleLog;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.data.BleMessage;
import com.qihoo.ble.scan.scanner.ScanCallback;
import com.qihoo.ble.scan.scanner.ScanFilter;
import com.qihoo.ble.scan.scanner.ScanSettings;
import com.qihoo.ble.scan.scanner.Scanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:BLE管理器，蓝牙扫描或者连接，BLE数据传输
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleManager {

    private Application application;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    private GattManager gattManager;

    /**
     * Defaults read by other classes through the getters; maxRetry has no setter here, so it stays
     * 7.
     */
    private int maxRetry = 7;                //最大重连数
    private int connectTimeout = 5000;       //连接超时时间
    private ConnectConfig connectConfig;

    /**
     * Zero until setScanParams stores a value, which that setter caps at 10.
     */
    private int splitWriteCount = 0;         //分包次数
    private long scanInterval = 5000;
    /**
     * Threshold in bytes used by write: a message longer than this goes to WriteTask instead of a
     * single write.
     */
    private int splitSize = 20;              //大于该长度的数据默认分包写
    /**
     * Milliseconds; setWriteTimeout replaces any non-positive value with 5000.
     */
    private long writeTimeout = 10000;

    public static BleManager getInstance() {
        return BleManagerHolder.getInstance();
    }

    /**
     * Holder class: INSTANCE is created on first access to the holder, and class initialization
     * guarantees that creation happens once even with concurrent callers.
     */
    public static class BleManagerHolder {
        private static final BleManager INSTANCE = new BleManager();

        public static BleManager getInstance() {
            return INSTANCE;
        }
    }

    public void init(Application application) {
        // Only the first call with a non-null Application takes effect; later calls, even with
        // another Application, change nothing, and a null argument is ignored.
        if (null == this.application && application != null) {
            this.application = application;
            // application must be assigned before this check, because isBluetoothLeSupported reads
            // it.
            if (isBluetoothLeSupported()) {
                //蓝牙管理器
                bluetoothManager = (BluetoothManager) this.application.getSystemService(Context.BLUETOOTH_SERVICE);
            }

            // The adapter is taken whether or not LE support was found, so isBluetoothEnabled can
            // be true while bluetoothManager stays null.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            gattManager = new GattManager();

            // Default config; setConnectConfig can replace it, and connect passes its getConfig()
            // into every connection attempt.
            connectConfig = new ConnectConfig();
        }
    }

    public Context getContext() {
        return application;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return bluetoothAdapter;
    }

    public GattManager getGattManager() {
        return gattManager;
    }

    public void setConnectConfig(ConnectConfig connectConfig) {
        this.connectConfig = connectConfig;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * 设置连接超时时间
     *
     * @param connectTimeout
     * @return
     */
    public BleManager setConnectTimeout(int connectTimeout) {
        // Stored as given with no range check; returning this lets the setters be chained.
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getSplitWriteCount() {
        return splitWriteCount;
    }

    public long getScanInterval() {
        return scanInterval;
    }

    /**
     * 分包相关
     *
     * @param splitWriteCount 分包次数限制，最大为10
     * @param scanInterval    每次发送时间间隔，小于0时取0
     * @return
     */
    public BleManager setScanParams(int splitWriteCount, long scanInterval) {
        // Example: setScanParams(15, -100) stores splitWriteCount 10 and scanInterval 0.
        if (scanInterval < 0) scanInterval = 0;
        if (splitWriteCount > 10) splitWriteCount = 10;

        this.splitWriteCount = splitWriteCount;
        this.scanInterval = scanInterval;
        return this;
    }

    public int getSplitSize() {
        return splitSize;
    }

    /**
     * 设置大于该长度的数据默认分包写发送
     *
     * @param splitSize
     * @return
     */
    public BleManager setSplitSize(int splitSize) {
        this.splitSize = splitSize;
        return this;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public BleManager setWriteTimeout(long timeout) {
        // Example: setWriteTimeout(0) and setWriteTimeout(-1) both store 5000.
        if (timeout <= 0) timeout = 5000;
        this.writeTimeout = timeout;
        return this;
    }

    public BleManager setLogEnabled(boolean logEnabled) {
        // The switch lives in BleLog as static state, so it affects every caller of BleLog.
        BleLog.setEnabled(logEnabled);
        return this;
    }


    /***************************************************************************************************************************************************/
    /***************************************************************************** 扫描 ****************************************************************/
    /***************************************************************************************************************************************************/

    /**
     * 开始扫描
     *
     * @param callback
     */
    public void startScan(ScanCallback callback) {
        // A null service UUID means no filter, so every advertising device is reported.
        startScanByService(null, callback);
    }

    public void startScanByService(String serviceUUID, ScanCallback callback) {
        // When Bluetooth is off or init has not run, the method returns without starting a scan
        // and without calling back.
        if (getInstance().isBluetoothEnabled()) {
            Scanner scanner = Scanner.getInstance();

            //仅使用非legacy的方式进行扫描 默认使用低延时模式
            ScanSettings scanSettings = new ScanSettings.Builder()
                    .setLegacy(false)
                    .setScanMode(2)
                    .build();


            // An empty filter list, not null, is passed when no UUID is given.
            List<ScanFilter> scanFilters = new ArrayList<>();
            if (!TextUtils.isEmpty(serviceUUID)) {
                // ParcelUuid.fromString throws IllegalArgumentException for a string that is not a
                // UUID, and nothing here catches it.
                scanFilters.add(new ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(serviceUUID)).build());
            }

            scanner.startScan(scanFilters, scanSettings, callback);
        }
    }

    /**
     * 停止扫描
     *
     * @param callback
     */
    public void stopScan(ScanCallback callback) {
        // Any exception from the scanner is caught and only printed, so stopping never throws to
        // the caller.
        try {
            Scanner.getInstance().stopScan(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***************************************************************************************************************************************************/
    /***************************************************************************** 连接 ****************************************************************/
    /***************************************************************************************************************************************************/

    /**
     * 获取指定设备的连接，否则返回null
     *
     * @return
     */
    public BleConnection getConnection(BleDevice bleDevice) {
        // Returns null before init as well as for a device with no connection.
        if (null != gattManager) {
            return gattManager.getConnection(bleDevice);
        }
        return null;
    }

    /**
     * 连接设备
     *
     * @param bleDevice    连接的设备
     * @param gattCallback 连接的结果回调
     * @return
     */
    public BluetoothGatt connect(BleDevice bleDevice, GattCallback gattCallback) {
        // A missing callback throws, while the runtime failures below are reported through the
        // callback together with a null return.
        if (null == gattCallback) {
            throw new IllegalArgumentException("BleGattCallback can not be Null!");
        }

        if (!isBluetoothEnabled()) {
            BleLog.e("Bluetooth not enable!");
            gattCallback.onConnectFail(bleDevice, new BleException("Bluetooth not enable!"));
            return null;
        }

        // Only a warning: the connection still proceeds off the main thread.
        Looper myLooper = Looper.myLooper();
        if (myLooper == null || myLooper != Looper.getMainLooper()) {
            BleLog.w("Be careful: currentThread is not MainThread!");
        }

        BluetoothGatt gatt;
        if (bleDevice == null || bleDevice.getDevice() == null) {
            gattCallback.onConnectFail(bleDevice, new BleException("Not Found Device Exception Occurred!"));
            gatt = null;
        } else {
            // Reuses the device's existing connection if GattManager has one, otherwise creates
            // it, so repeated connects for one device share a BleConnection.
            BleConnection connection = gattManager.getOrCreateConnection(bleDevice);
            gatt = connection.connect(bleDevice, connectConfig.getConfig(), gattCallback);
        }

        return gatt;
    }

    /**
     * 监听从设备端发来的数据
     *
     * @param bleDevice
     * @param serviceUuid
     * @param characteristicUuid
     * @param notifyCallback
     */
    public void enableNotify(BleDevice bleDevice, String serviceUuid, String characteristicUuid, NotifyCallback notifyCallback) {
        if (null == notifyCallback) {
            throw new IllegalArgumentException("BleNotifyCallback can not be Null!");
        }

        // Notification needs a connection already registered through connect; without one the
        // failure goes to the callback.
        BleConnection connection = gattManager.getConnection(bleDevice);

        if (connection == null) {
            notifyCallback.onFailure(new BleException("This device not connect!"));
        } else {
            //监听通知
            connection.getRequest()
                    .setUuids(serviceUuid, characteristicUuid)
                    .enableNotify(notifyCallback, characteristicUuid);
        }
    }

    /**
     * 向从设备写数据
     *
     * @param bleDevice
     * @param serviceUuid
     * @param characteristicUuid
     * @param bleMessage
     * @param forceSplitWrite    为true时强制分包写
     * @param dataCallback       写结果回调
     */
    public void write(BleDevice bleDevice, String serviceUuid, String characteristicUuid, BleMessage bleMessage, boolean forceSplitWrite, DataCallback dataCallback) {
        // A null message is reported through dataCallback when one is given; no exception is
        // thrown.
        if (bleMessage == null) {
            BleLog.e("data is Null!");
            if (dataCallback != null) {
                dataCallback.onError(new BleException("data is Null!"));
            }
            return;
        }

        // Warning only, based on the 20 bytes that fit one write at the default ATT MTU of 23
        // minus its 3-byte header; the write still goes ahead.
        if (bleMessage.getData().length > 20 && !forceSplitWrite) {
            BleLog.w("Be careful: data's length beyond 20! Ensure MTU higher than 23, or use spilt write!");
        }

        // The only precondition checked past this point is that a connection exists for the
        // device.
        BleConnection connection = gattManager.getConnection(bleDevice);

        if (connection == null) {
            if (dataCallback != null) {
                dataCallback.onError(new BleException("This device not connect!"));
            }
        } else {
            // Splitting happens when forced or when the length is greater than splitSize. With the
            // default of 20, a 21-byte message goes to WriteTask and a 20-byte one is a single
            // write.
            if (forceSplitWrite || bleMessage.getData().length > BleManager.getInstance().getSplitSize()) {
                // WriteTask receives the connection, UUIDs and the same dataCallback, and does the
                // splitting itself.
                new WriteTask().start(connection, serviceUuid, characteristicUuid, bleMessage, dataCallback);
            } else {
                // Single write: the request is pointed at the given service and characteristic
                // before the bytes are sent.
                connection.getRequest()
                        .setUuids(serviceUuid, characteristicUuid)
                        .write(bleMessage.getData(), dataCallback, characteristicUuid);
            }
        }
    }

    public boolean isBluetoothLeSupported() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Requires both the API level and the FEATURE_BLUETOOTH_LE system feature; it reads
        // application, so init must already have stored one.
        return currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2 && application.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean enableBluetooth() {
        if (bluetoothAdapter != null) {
            // Asks the adapter to turn Bluetooth on; true means the request was started, not that
            // Bluetooth is already on.
            return bluetoothAdapter.enable();
        }

        return false;
    }

    public boolean isBluetoothEnabled() {
        // False before init, on a device with no adapter, and while the adapter is off.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public BluetoothGatt getGatt(BleDevice bleDevice) {
        // Null when no connection is registered for the device.
        BleConnection connection = getConnection(bleDevice);
        if (connection != null) {
            return connection.getGatt();
        }
        return null;
    }

    /**
     * 断开指定设备的连接
     *
     * @param bleDevice
     */
    public void disconnect(BleDevice bleDevice) {
        if (null != gattManager) {
            // Delegates only this device to GattManager; does nothing before init.
            gattManager.disconnect(bleDevice);
        }
    }

    /**
     * 停止所有的设备连接，
     */
    public void destroy() {
        if (null != gattManager) {
            // Hands teardown of all connections to GattManager; nothing happens before init.
            gattManager.destroy();
        }
    }
}
