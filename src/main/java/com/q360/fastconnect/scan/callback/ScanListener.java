/*
 * Receives the outcomes of a BLE scan: each found device, a failure code, or a timeout.
 */
package com.q360.fastconnect.scan.callback;

import com.qihoo.ble.scan.data.BleDevice;

public interface ScanListener {
    void onDeviceFound(BleDevice bleDevice);

    void onScanFailed(int errorCode);

    void onScanTimeout();
}
