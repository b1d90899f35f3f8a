/*
 * Single-shot cancellable delay on the main looper: postDelayed schedules a task and remembers it,
 * and finish removes it if it has not run yet.
 */
package com.qihoo.ble.scan;

import android.os.Handler;
import android.os.Looper;

/**
 * 功能描述:  超时定时器
 */
public class TimeoutTimer {
    private Runnable pendingTask;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public TimeoutTimer() {
    }

    public void postDelayed(Runnable runnable, long delay) {
        this.pendingTask = runnable;
        mHandler.postDelayed(runnable, delay);
    }

    public void finish() {
        if (this.pendingTask != null) {
            mHandler.removeCallbacks(this.pendingTask);
        }
    }
}
