/*
 * Static switch for the library's error and warning logs under one tag; while sEnabled is false,
 * which is the default, both calls drop their message.
 */
package com.qihoo.ble.scan.log;

import android.util.Log;

/**
 * Logcat output of the BLE library, off until setEnabled(true).
 */
public class BleLog {
    private static final String TAG = "BleLog";
    private static boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void e(String msg) {
        if (sEnabled) {
            Log.e(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (sEnabled) {
            Log.w(TAG, msg);
        }
    }
}
