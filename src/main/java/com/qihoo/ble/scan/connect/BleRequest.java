/*
 * Turns write and notify requests on one GATT connection into calls on the characteristic chosen
 * with setUuids. It routes the results that BleConnection forwards back to the callback registered
 * for that characteristic. Callbacks live in two concurrent maps keyed by lower-case UUID text,
 * the form UUID.toString() prints, so a result finds its callback only when the uuid argument
 * names the same characteristic. A write callback is used once and removed; a notify callback
 * stays for every later packet.
 */
package com.qihoo.ble.scan.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.qihoo.ble.scan.callback.DataCallback;
import com.qihoo.ble.scan.callback.NotifyCallback;
import com.qihoo.ble.scan.exception.BleException;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * GATT requests on one connection: writes and notifications of characteristics, each reported
 * to the callback kept under its characteristic's UUID.
 */
public class BleRequest {
    /**
     * The standard Client Characteristic Configuration descriptor (0x2902). Writing
     * ENABLE_NOTIFICATION_VALUE to it asks the device to send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BleConnection connection;
    private final Map<String, DataCallback> writeCallbacks = new ConcurrentHashMap<>();
    private final Map<String, NotifyCallback> notifyCallbacks = new ConcurrentHashMap<>();
    /**
     * Both must be set through setUuids before any request, because characteristic() parses them
     * with UUID.fromString, which throws on null or ill-formed text.
     */
    private String serviceUuid;
    private String characteristicUuid;

    BleRequest(BleConnection connection) {
        this.connection = connection;
    }

    public BleRequest setUuids(String serviceUuid, String characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        return this;
    }

    private BluetoothGattCharacteristic characteristic() {
        BluetoothGatt gatt = connection.getGatt();
        // Returns null when not connected or when the service or characteristic isn't on the
        // device; callers report that as not found.
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    public void enableNotify(NotifyCallback callback, String uuid) {
        BluetoothGattCharacteristic characteristic = characteristic();
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
        // Notifications need both local delivery, turned on by setCharacteristicNotification, and
        // the descriptor write below.
        if (descriptor == null || !connection.getGatt().setCharacteristicNotification(characteristic, true)) {
            callback.onFailure(new BleException("Notify characteristic not found!"));
            return;
        }
        // Lower-cased to match characteristic.getUuid().toString() in the lookups:
        // "0000FFF1-0000-1000-8000-00805F9B34FB" is stored as
        // "0000fff1-0000-1000-8000-00805f9b34fb".
        uuid = uuid.toLowerCase(Locale.ROOT);
        // Registered before the write so onNotifyEnabled can find it. A second call for the same
        // uuid replaces the earlier callback.
        notifyCallbacks.put(uuid, callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!connection.getGatt().writeDescriptor(descriptor)) {
            // No result will arrive if the write wasn't queued, so the registration is undone.
            notifyCallbacks.remove(uuid);
            callback.onFailure(new BleException("Enable notify failed!"));
        }
    }

    /**
     * Writes one packet; the callback hears of it once the device took it.
     */
    public void write(byte[] data, DataCallback callback, String uuid) {
        BluetoothGattCharacteristic characteristic = characteristic();
        if (characteristic == null) {
            if (callback != null) {
                callback.onError(new BleException("Write characteristic not found!"));
            }
            return;
        }
        if (callback != null) {
            uuid = uuid.toLowerCase(Locale.ROOT);
            // Registered before writeCharacteristic so the completion can find it. Only one write
            // per characteristic can be pending, because a later write replaces the callback.
            writeCallbacks.put(uuid, callback);
        }
        characteristic.setValue(data);
        if (!connection.getGatt().writeCharacteristic(characteristic)) {
            writeCallbacks.remove(uuid);
            if (callback != null) {
                callback.onError(new BleException("Write failed!"));
            }
        }
    }

    void onWrite(BluetoothGattCharacteristic characteristic, int status) {
        // Removed on completion, so each registered callback hears about exactly one write.
        DataCallback callback = writeCallbacks.remove(characteristic.getUuid().toString());
        if (callback == null) {
            return;
        }
        byte[] data = characteristic.getValue();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Both lengths are the packet's length, read back from the characteristic's current
            // value: a 20-byte packet gives onProgress(20, 20, packet).
            callback.onProgress(data.length, data.length, data);
        } else {
            callback.onError(new BleException("Write failed, gatt status " + status));
        }
    }

    void onNotifyEnabled(BluetoothGattCharacteristic characteristic, int status) {
        // Uses get rather than remove, so on success the callback stays registered for onNotify.
        NotifyCallback callback = notifyCallbacks.get(characteristic.getUuid().toString());
        if (callback == null) {
            return;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            callback.onEnabled();
        } else {
            // On failure the callback is removed, so no data is delivered to it.
            notifyCallbacks.remove(characteristic.getUuid().toString());
            callback.onFailure(new BleException("Enable notify failed, gatt status " + status));
        }
    }

    void onNotify(BluetoothGattCharacteristic characteristic) {
        NotifyCallback callback = notifyCallbacks.get(characteristic.getUuid().toString());
        // Packets on a characteristic without a registered callback are dropped.
        if (callback != null) {
            callback.onData(characteristic.getValue());
        }
    }
}
