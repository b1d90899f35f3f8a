package com.qihoo.mqtt.util;

import android.util.Log;

/**
 * Logcat output of the MQTT client, off until setLogable(true).
 */
public class LogUtils {
    private static boolean logable = false;

    public static void setLogable(boolean logable) {
        LogUtils.logable = logable;
    }

    public static void d(String tag, String msg) {
        if (logable) {
            Log.d(tag, msg);
        }
    }
}
