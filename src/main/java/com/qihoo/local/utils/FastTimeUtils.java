package com.qihoo.local.utils;

import android.os.SystemClock;

/**
 * Guards against repeated taps: true when called again within the interval of the last call.
 */
public class FastTimeUtils {

    private static long lastTime = -1;

    public static boolean isFastTime() {
        return isFastTime(500);
    }

    public static synchronized boolean isFastTime(long interval) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastTime >= 0 && now - lastTime < interval;
        lastTime = now;
        return fast;
    }
}
