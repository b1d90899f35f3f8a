/*
 * Posts runnables to the Handler given at construction; they run on that Handler's looper thread,
 * which is the main thread only when the Handler was built on the main looper.
 */
package com.qihoo.ble.scan;

import android.os.Handler;

public class MainThreadPoster {

    private final Handler mHandler;

    public MainThreadPoster(Handler handler) {
        mHandler = handler;
    }

    /**
     * 通过mHandler异步执行
     *
     * @param r
     */
    public void runOnMainThread(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                r.run();
            }
        });
    }

    /**
     * 通过mHandler异步执行
     *
     * @param r
     */
    public void runOnMainThreadSafe(final Runnable r) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                r.run();
            }
        });
    }
}
