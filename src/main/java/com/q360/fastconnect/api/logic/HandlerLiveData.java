/*
 * A MutableLiveData that can deliver a ModelMsg through setValue after a delay, spacing
 * back-to-back dispatches 500 ms apart.
 */
package com.q360.fastconnect.api.logic;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.q360.fastconnect.api.bean.ModelMsg;

/**
 * 生命周期感知数据
 */
public class HandlerLiveData extends MutableLiveData {

    /**
     * Uses the constructing thread's looper, and setValue runs there, so this object must be
     * created on the main thread.
     */
    private Handler handler = new Handler();
    private long lastTime;

    public void dispatchDelayed(final ModelMsg msg) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HandlerLiveData.this.setValue(msg);
            }
        }, calculateDelay());
    }

    @Override
    public void postValue(Object value) {
        super.postValue(value);
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
    }

    /**
     * 计算延迟发送的时间，只是500ms延迟
     */
    private long calculateDelay() {
        long delay = 0;
        long now = System.currentTimeMillis();
        if (now - lastTime < 500) {
            delay = 500;
        }
        // Example: the first call returns 0 and records lastTime. A call 200 ms later returns 500
        // and moves lastTime. A call 500 ms or more after lastTime returns 0 and leaves lastTime
        // unchanged.
        if (lastTime == 0 || delay != 0) {
            lastTime = System.currentTimeMillis();
        }
        return delay;
    }
}
