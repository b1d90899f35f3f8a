// Stand-in for the push SDK's log helper (com.qihoo.pushsdk, not served): writes to logcat.
package com.qihoo.pushsdk.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
