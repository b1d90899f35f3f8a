/*
 * Each method checks whether the running Android API level is at least Lollipop (21), Marshmallow
 * (23) or Q (29).
 */
package com.qihoo.local.utils;

import android.os.Build;

public class VersionUtils {

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
