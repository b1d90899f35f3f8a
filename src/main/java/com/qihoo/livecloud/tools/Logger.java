/*
 * Static logcat wrapper: each level method forwards tag and message to android.util.Log only while
 * the shared enabled flag is true. The flag starts true and is flipped by enable() and disable(),
 * which LogUtil calls.
 */
package com.qihoo.livecloud.tools;

import android.util.Log;

/**
 * Logcat output of the video SDK, on until disable().
 */
public class Logger {
    private static boolean enabled = true;

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void v(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }
}
