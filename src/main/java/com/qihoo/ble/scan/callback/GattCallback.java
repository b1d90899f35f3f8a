package com.qihoo.ble.scan.callback;

import android.bluetooth.BluetoothGatt;

import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.exception.BleFailure;

/**
 * Outcome of BleManager.connect. Success comes once the services are discovered; a connect that
 * times out fails with BleTaskException, any other failure with BleException.
 */
public abstract class GattCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleFailure exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisconnect, BleDevice bleDevice, BluetoothGatt gatt, int status);
}
