package com.qihoo.mqtt.util;

import android.util.Log;

/**
 * Logcat output of the MQTT client, off until setLogable(true).
 */
public class LogUtils {
    private static boolean sLogable = false;

    public static void setLogable(boolean logable) {
        sLogable = logable;
    }

    public static void d(String tag, String msg) {
        if (sLogable) {
            Log.d(tag, msg);
        }
    }
}
