package com.q360.fastconnect.api.scan2;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import java.util.List;

/**
 * Told of each round of auto-scan results.
 */
public interface ScanResultCallback {
    void onScanResult(List<ScanDeviceInfo> scanResult);
}
