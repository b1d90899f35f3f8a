/*
 * Runs posted tasks on a single HandlerThread named "ConnectionThread", created lazily.
 * postDelayed starts the thread and its handler on first use. removeCallbacks does nothing until
 * that has happened.
 */
package com.q360.common.module;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class  BackgroundExecutor {

    private HandlerThread handlerThread;
    private Handler mHandler;

    /**
     * The thread is started before the handler is created because the handler binds to that
     * thread's looper.
     */
    private void ensureStarted() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("ConnectionThread");
            handlerThread.start();
        }
        if (mHandler == null) {
            mHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
    }
    public void postDelayed(Runnable task, long delay) {
        ensureStarted();
        mHandler.postDelayed(task, delay);
    }

    public void removeCallbacks(Runnable task) {
        if (mHandler != null) {
            mHandler.removeCallbacks(task);
        }
    }
}
