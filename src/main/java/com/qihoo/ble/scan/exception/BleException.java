package com.qihoo.ble.scan.exception;

/**
 * A BLE operation refused or failed by the system or the device.
 */
public class BleException extends BleFailure {
    public BleException(String message) {
        super(message);
    }
}
