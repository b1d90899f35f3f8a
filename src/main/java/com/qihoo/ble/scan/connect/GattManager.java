/*
 * Keeps at most one BleConnection per device address in a concurrent map, creating it on first
 * request and dropping it on disconnect. getOrCreateConnection and disconnect both look up through
 * getConnection, so a null device, or one without a BluetoothDevice, is never found there; destroy
 * disconnects every entry and then empties the map.
 */
package com.qihoo.ble.scan.connect;

import com.qihoo.ble.scan.data.BleDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The open connections, one per device address.
 */
public class GattManager {
    private final Map<String, BleConnection> connections = new ConcurrentHashMap<>();

    public BleConnection getConnection(BleDevice bleDevice) {
        if (bleDevice == null || bleDevice.getDevice() == null) {
            return null;
        }
        return connections.get(bleDevice.getDevice().getAddress());
    }

    public BleConnection getOrCreateConnection(BleDevice bleDevice) {
        BleConnection connection = getConnection(bleDevice);
        if (connection == null) {
            connection = new BleConnection();
            connections.put(bleDevice.getDevice().getAddress(), connection);
        }
        return connection;
    }

    public void disconnect(BleDevice bleDevice) {
        BleConnection connection = getConnection(bleDevice);
        if (connection != null) {
            // Removed before disconnecting, so a lookup of this address already misses while the
            // old connection shuts down.
            connections.remove(bleDevice.getDevice().getAddress());
            connection.disconnect();
        }
    }

    public void destroy() {
        for (BleConnection connection : connections.values()) {
            connection.disconnect();
        }
        connections.clear();
    }
}
