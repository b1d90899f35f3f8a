/*
 * Callback pair that delivers batches of scan results and signals when scanning ends.
 */
package com.q360.fastconnect.scan.wifi.listener;

import java.util.List;

/**
 *
 * 扫描结果及扫描结束的回调
 *
 */
public interface ScanListener<T> {
    void onScanFinished();
    void onResults(List<T> results);
}
