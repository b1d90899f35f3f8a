/*
 * Adapts NotifyCallback to three abstract methods: onEnabled, onFailure and onData each forward
 * their argument unchanged to onNotifySuccess, onNotifyFailure and onCharacteristicChanged.
 */
package com.qihoo.ble.scan.callback;

import com.qihoo.ble.scan.exception.BleFailure;

/**
 * A NotifyCallback under the names the pairing code implements.
 */
public abstract class BleNotifyCallback implements NotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleFailure exception);

    public abstract void onCharacteristicChanged(byte[] data);

    @Override
    public void onEnabled() {
        onNotifySuccess();
    }

    @Override
    public void onFailure(BleFailure failure) {
        onNotifyFailure(failure);
    }

    @Override
    public void onData(byte[] data) {
        onCharacteristicChanged(data);
    }
}
