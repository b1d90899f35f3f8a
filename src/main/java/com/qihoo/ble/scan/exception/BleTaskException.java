package com.qihoo.ble.scan.exception;

/**
 * A BLE operation that got no answer in time.
 */
public class BleTaskException extends BleFailure {
    public BleTaskException(String message) {
        super(message);
    }
}
