/*
 * Scanner contract: init prepares, beginScan or checkPermissionsAndScan start, stopScan ends.
 */
package com.q360.fastconnect.api.scan2;

public interface ScanController {
    void checkPermissionsAndScan();

    void init();

    /**
     * 开始扫描
     */
    void beginScan();

    /**
     * 停止扫描
     */
    void stopScan();
}
