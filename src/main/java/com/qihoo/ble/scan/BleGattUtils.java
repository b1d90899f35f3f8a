/*
 * Locates the write and notify characteristics that the task code uses to talk to a device. Both
 * finders take the device's live BluetoothGatt from the BleManager singleton and walk its
 * services. They keep only the service whose UUID matches one fixed string, then return the first
 * characteristic in it whose UUID matches the write or the notify string. Each returns null when
 * no connection exists or nothing matches, so callers must check for null before use.
 */
package com.qihoo.ble.scan;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.qihoo.ble.scan.data.BleDevice;

import java.util.List;

/**
 * 功能描述:  Gatt操作工具类
 */
public class BleGattUtils {

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static BluetoothGattCharacteristic findWriteCharacteristic(final BleDevice bleDevice) {
        // Null when BleManager holds no connection for this device, or when that connection has no
        // gatt.
        final BluetoothGatt gatt = BleManager.getInstance().getGatt(bleDevice);
        if (gatt == null) { // 蓝牙断开
            return null;
        }

        // getServices lists only services already discovered on this gatt, so before discovery
        // completes the loop finds nothing and the method returns null.
        final List<BluetoothGattService> services = gatt.getServices();
        for (final BluetoothGattService service : services) {
            if (isBleService(service)) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (isWriteCharacteristic(characteristic)) {
                        // The first match wins; a later characteristic with the same UUID is never
                        // returned.
                        return characteristic;
                    }
                }
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static BluetoothGattCharacteristic findNotifyCharacteristic(final BleDevice bleDevice) {
        final BluetoothGatt gatt = BleManager.getInstance().getGatt(bleDevice);
        if (gatt == null) { // 蓝牙断开
            return null;
        }

        // Same walk as the write search, differing only in the characteristic UUID tested.
        final List<BluetoothGattService> services = gatt.getServices();
        for (final BluetoothGattService service : services) {
            if (isBleService(service)) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if (isNotifyCharacteristic(characteristic)) {
                        return characteristic;
                    }
                }
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static boolean isBleService(BluetoothGattService service) {
        if (service != null) {
            // Compares the UUID's canonical text form with the fixed service string; a null
            // service counts as no match.
            return TextUtils.equals(service.getUuid().toString(), "36000001-0001-0002-0003-010203040506");
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static boolean isWriteCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (characteristic != null) {
            return TextUtils.equals(characteristic.getUuid().toString(), "36000002-0001-0002-0003-010203040506");
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static boolean isNotifyCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (characteristic != null) {
            return TextUtils.equals(characteristic.getUuid().toString(), "36000003-0001-0002-0003-010203040506");
        }
        return false;
    }

}
