/*
 * Fires onMultiClick when five clicks land within three seconds, keeping the last five click times
 * in a sliding window.
 */
package com.q360.fastconnect.ui.click;

import android.os.SystemClock;
import android.view.View;

/**
 * 三秒内点击5次
 */
public abstract class MultiClickListener implements View.OnClickListener {

    /**
     * Ordered oldest to newest; zeros mean no click yet.
     */
    public long[] clickTimes = new long[5];

    @Override
    public void onClick(View v) {
        //左移一个，最后一个填充当前时间戳
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        //晚于3秒前
        if (clickTimes[0] >= SystemClock.uptimeMillis() - 3 * 1000) {
            for (int i = 0; i < 5; i++) {
                clickTimes[i] = 0;
            }
            onMultiClick();
        }
    }

    public abstract void onMultiClick();
}
