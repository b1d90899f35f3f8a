package com.qihoo.ble.scan.scanner;

import java.util.List;

/**
 * Results of Scanner.startScan; subclasses take the ones they need.
 */
public abstract class ScanCallback {
    public void onScanResult(int callbackType, ScanResult result) {
    }

    public void onBatchScanResults(List<ScanResult> results) {
    }

    public void onScanFailed(int errorCode) {
    }
}
