package com.qihoo.ble.scan.exception;

/**
 * Any failure of a BLE operation.
 */
public class BleFailure extends Exception {
    public BleFailure(String message) {
        super(message);
    }
}
