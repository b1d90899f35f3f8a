/*
 * Drives one GATT connection attempt and reports it to a GattCallback. connect() arms a timeout on
 * the main looper and calls connectGatt with this object as the GATT callback. A connected state
 * starts service discovery, and successful discovery ends the attempt. The timeout, GATT errors
 * and disconnect() all end a pending attempt through fail(), and the connecting flag lets the
 * callback hear at most one of onConnectFail or onConnectSuccess per attempt. Characteristic and
 * descriptor events are passed to this connection's BleRequest.
 */
package com.qihoo.ble.scan.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.ble.scan.BleManager;
import com.qihoo.ble.scan.callback.GattCallback;
import com.qihoo.ble.scan.data.BleDevice;
import com.qihoo.ble.scan.exception.BleException;
import com.qihoo.ble.scan.exception.BleFailure;
import com.qihoo.ble.scan.exception.BleTaskException;

/**
 * The GATT link to one device. A connect succeeds once the services are discovered, and fails
 * when that takes longer than BleManager's connect timeout.
 */
public class BleConnection extends BluetoothGattCallback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BleRequest request = new BleRequest(this);
    private BluetoothGatt gatt;
    private BleDevice bleDevice;
    private GattCallback callback;
    /**
     * True from connect() until the attempt ends. It guards both fail() and the success path, so
     * only the first outcome counts.
     */
    private boolean connecting;
    /**
     * Reset on each connect and reported in onDisConnected, which tells a disconnect() call apart
     * from a dropped link.
     */
    private boolean activeDisconnect;

    /**
     * Posted on the main looper, so it runs on the main thread while GATT callbacks may arrive on
     * another thread. fail() and the success check share the object's lock for this reason.
     */
    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            fail(new BleTaskException("Connect timeout!"));
        }
    };

    public BluetoothGatt connect(BleDevice bleDevice, boolean autoConnect, GattCallback callback) {
        this.bleDevice = bleDevice;
        this.callback = callback;
        connecting = true;
        activeDisconnect = false;
        callback.onStartConnect();
        // The timeout is armed before connectGatt, so it covers the whole attempt, service
        // discovery included. Example: with a 10000 ms timeout, the attempt fails if services
        // aren't discovered within 10 s.
        handler.postDelayed(connectTimeout, BleManager.getInstance().getConnectTimeout());
        gatt = bleDevice.getDevice().connectGatt(BleManager.getInstance().getContext(), autoConnect, this);
        return gatt;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public BleRequest getRequest() {
        return request;
    }

    /**
     * Ends the link; the callback then hears onDisConnected with isActiveDisconnect true, or
     * onConnectFail while still connecting.
     */
    public void disconnect() {
        activeDisconnect = true;
        if (connecting) {
            fail(new BleException("Disconnected while connecting!"));
        } else if (gatt != null) {
            gatt.disconnect();
        }
    }

    private synchronized void fail(BleFailure failure) {
        // Only the first failure of an attempt acts. Later failures, and any failure after
        // success, do nothing.
        if (connecting) {
            connecting = false;
            handler.removeCallbacks(connectTimeout);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            callback.onConnectFail(bleDevice, failure);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // A connected state with a non-success status falls through and is treated as a failure
        // while connecting.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
            gatt.discoverServices();
        } else if (connecting) {
            fail(new BleException("Connect failed, gatt status " + status));
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // After an established link drops, the gatt is closed before the callback hears of it.
            gatt.close();
            callback.onDisConnected(activeDisconnect, bleDevice, gatt, status);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // A failed discovery goes through fail(), which does nothing if the attempt has already
        // ended.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            fail(new BleException("Discover services failed, gatt status " + status));
            return;
        }
        synchronized (this) {
            // Discovery that finishes after a timeout or disconnect() is dropped, so success is
            // never reported after a failure.
            if (!connecting) {
                return;
            }
            connecting = false;
            handler.removeCallbacks(connectTimeout);
        }
        // The callback runs after the lock is released.
        callback.onConnectSuccess(bleDevice, gatt, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        request.onWrite(characteristic, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        request.onNotifyEnabled(descriptor.getCharacteristic(), status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        request.onNotify(characteristic);
    }
}
