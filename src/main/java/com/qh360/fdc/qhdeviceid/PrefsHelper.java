package com.qh360.fdc.qhdeviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * The SDK's preferences, and the directory of its id files.
 */
public class PrefsHelper {

    private static final String PREFS = "qhdevice";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /**
     * Stores a Long as a long and any other value as its text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Shared storage, so the id files outlive a reinstall of the app.
     */
    public static String getPath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
