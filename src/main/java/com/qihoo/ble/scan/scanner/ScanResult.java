package com.qihoo.ble.scan.scanner;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

/**
 * One advertisement seen by the scanner.
 */
public class ScanResult {
    private final android.bluetooth.le.ScanResult result;

    ScanResult(android.bluetooth.le.ScanResult result) {
        this.result = result;
    }

    public BluetoothDevice getDevice() {
        return result.getDevice();
    }

    /**
     * The name in the advertisement, null when it carries none.
     */
    public String getDeviceName() {
        ScanRecord record = result.getScanRecord();
        return record == null ? null : record.getDeviceName();
    }
}
