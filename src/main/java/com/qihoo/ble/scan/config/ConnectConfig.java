package com.qihoo.ble.scan.config;

/**
 * Connection settings of BleManager.
 */
public class ConnectConfig {
    private boolean autoConnect = false;

    /**
     * The autoConnect argument of connectGatt: false connects to the device directly.
     */
    public boolean getConfig() {
        return autoConnect;
    }
}
