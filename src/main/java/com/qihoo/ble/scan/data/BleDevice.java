/*
 * Pairs a scanned BluetoothDevice with the name from its advertisement, which can be null, and
 * carries both across a Parcel. convert builds one from a ScanResult; the parcel holds the device
 * and then the name, and createFromParcel reads them back in that same order.
 */
package com.qihoo.ble.scan.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.ble.scan.scanner.ScanResult;

/**
 * A device found by a scan, with the name it advertises.
 */
public class BleDevice implements Parcelable {
    private final BluetoothDevice device;
    private final String name;

    public BleDevice(BluetoothDevice device, String name) {
        this.device = device;
        this.name = name;
    }

    public static BleDevice convert(ScanResult scanResult) {
        return new BleDevice(scanResult.getDevice(), scanResult.getDeviceName());
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeString(name);
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the device is read before the name,
            // matching writeToParcel; changing either side alone would mix up the fields.
            return new BleDevice(in.<BluetoothDevice>readParcelable(BluetoothDevice.class.getClassLoader()), in.readString());
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
