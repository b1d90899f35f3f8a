package com.q360.fastconnect.api.scan2;

/**
 * 一个可开始停止的Runnable接连口
 */
public interface ScanRunnable extends Runnable {

    /**
     * 暂停执行Runnable
     */
    void pause();

    /**
     * 继续执行Runnable
     */
    void resume();

    /**
     * 检测Runnable的状态
     */
    boolean isPaused();
}
