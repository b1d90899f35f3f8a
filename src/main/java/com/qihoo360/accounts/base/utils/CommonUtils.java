package com.qihoo360.accounts.base.utils;

import android.content.Context;
import android.provider.Settings;

public class CommonUtils {

    /** The key for locally stored account data, bound to this device and app. */
    public static String sKey;

    public static void buildKey(Context context) {
        if (sKey == null) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            sKey = MD5Util.getMD5code(id + context.getPackageName());
        }
    }
}
