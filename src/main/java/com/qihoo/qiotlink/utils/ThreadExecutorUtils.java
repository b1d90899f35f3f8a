/*
 * A process-wide singleton that wraps a one-thread pool, so the Runnables passed to execute run
 * one at a time on the same background thread, in the order they were submitted.
 */
package com.qihoo.qiotlink.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Description 公用线程管理类
 */
public class ThreadExecutorUtils {
    private ExecutorService mExecutorService;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance; the
     * lock is taken only while the field is still null.
     */
    private static volatile ThreadExecutorUtils mInstance;

    public static ThreadExecutorUtils getInstance() {
        if (null == mInstance) {
            synchronized (ThreadExecutorUtils.class) {
                if (null == mInstance) {
                    mInstance = new ThreadExecutorUtils();
                }
            }
        }
        return mInstance;
    }

    private ThreadExecutorUtils() {
        mExecutorService = Executors.newFixedThreadPool(1);
    }

    public void execute(Runnable command) {
        mExecutorService.execute(command);
    }
}
