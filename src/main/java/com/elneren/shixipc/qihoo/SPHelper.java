package com.elneren.shixipc.qihoo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads a setting of the app's preferences; the default's type says the value's type.
 */
public class SPHelper {
    private static final String SP_NAME = "sp_helper";

    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defValue);
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }
}
