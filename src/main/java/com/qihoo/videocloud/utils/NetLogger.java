/*
 * Passes each message straight to the android.util.Log method of the same level, always writing,
 * since nothing here turns output off.
 */
package com.qihoo.videocloud.utils;

import android.util.Log;

/**
 * Logcat output of the net SDK.
 */
public class NetLogger {
    /**
     * Verbose is the lowest level, so logcat filters usually hide it first.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
