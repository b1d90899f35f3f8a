/*
 * One shared instance starts and stops scans on the system scanner of BleManager's adapter.
 * startScan wraps the caller's ScanCallback in a system callback that converts each system result
 * into this package's ScanResult, and records the pair in a concurrent map keyed by the caller's
 * callback; stopScan takes that pair out again to stop the matching system scan.
 */
package com.qihoo.ble.scan.scanner;

import android.bluetooth.le.BluetoothLeScanner;

import com.qihoo.ble.scan.BleManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs scans on the system's BLE scanner of BleManager's adapter, one per callback.
 */
public class Scanner {
    private static final Scanner INSTANCE = new Scanner();
    private final Map<ScanCallback, android.bluetooth.le.ScanCallback> scans = new ConcurrentHashMap<>();

    public static Scanner getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up anew on each call, so start and stop each use whatever scanner the adapter returns
     * at that moment.
     */
    private BluetoothLeScanner scanner() {
        return BleManager.getInstance().getBluetoothAdapter().getBluetoothLeScanner();
    }

    public void startScan(List<ScanFilter> filters, ScanSettings settings, final ScanCallback callback) {
        // no filter at all when there are none
        List<android.bluetooth.le.ScanFilter> systemFilters = filters.isEmpty() ? null : new ArrayList<android.bluetooth.le.ScanFilter>();
        // When filters is empty the loop body never runs, so the null list is never touched and
        // the system scans without filters.
        for (ScanFilter filter : filters) {
            systemFilters.add(filter.filter);
        }
        android.bluetooth.le.ScanCallback systemCallback = new android.bluetooth.le.ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                callback.onScanResult(callbackType, new ScanResult(result));
            }

            @Override
            public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
                List<ScanResult> list = new ArrayList<>();
                for (android.bluetooth.le.ScanResult result : results) {
                    list.add(new ScanResult(result));
                }
                callback.onBatchScanResults(list);
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onScanFailed(errorCode);
            }
        };
        // Stored before the scan starts so stopScan can find it; starting again with the same
        // callback replaces the stored system callback.
        scans.put(callback, systemCallback);
        scanner().startScan(systemFilters, settings.settings, systemCallback);
    }

    public void stopScan(ScanCallback callback) {
        android.bluetooth.le.ScanCallback systemCallback = scans.remove(callback);
        if (systemCallback != null) {
            scanner().stopScan(systemCallback);
        }
    }
}
