package com.q360.fastconnect.api.scan2;

/**
 * Runs posted scan work until stopScan ends it.
 */
public interface ScanTaskRunner {
    /**
     * @param command 要执行的任务
     */
    void post(Runnable command);

    /**
     * 停止执行任务
     */
    void stopScan();
}
