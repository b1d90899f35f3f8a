// Stand-in for the device-identity SDK (com.qihoo360.ld.sdk, not served): reads the ids from the
// platform, each null when the platform or a missing permission withholds it.
package com.qihoo360.ld.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class LDSdk {
    private static Context context;

    public static void init(Context context, LDConfig config) {
        LDSdk.context = context.getApplicationContext();
    }

    public static String getAndroidId() {
        return context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId() {
        try {
            return context == null ? null : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (SecurityException e) {
            return null;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerial() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return null;
        }
    }
}
