package com.qihoo.ble.scan.callback;

import com.qihoo.ble.scan.exception.BleFailure;

/**
 * Notifications of one characteristic: enabled, failed to enable, and each packet received.
 */
public interface NotifyCallback {
    void onEnabled();

    void onFailure(BleFailure failure);

    void onData(byte[] data);
}
