/*
 * Wraps one private SharedPreferences file per name, fc_sdk_sp unless a name is given, and the
 * shorter overloads only pass that default name on. Writes are committed synchronously and report
 * whether they succeeded.
 */
package com.q360.voice.base.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in shared preferences; the type of the default picks the stored type.
 */
public class SpUtils {
    private static final String FILE_NAME = "fc_sdk_sp";

    public static boolean putValue(Context context, String key, Object value) {
        return putValue(context, FILE_NAME, key, value);
    }

    public static boolean putValue(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // Boolean, Integer, Long and Float keep their type. Every other value, Double included, is
        // stored as its toString() text, and null is stored as a null string.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit() blocks until the write is done and returns false if it failed.
        return editor.commit();
    }

    public static Object getValue(Context context, String key, Object defValue) {
        return getValue(context, FILE_NAME, key, defValue);
    }

    public static Object getValue(Context context, String fileName, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The read type must match the stored type: a key put as an Integer and read with a Long
        // default throws ClassCastException.
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return sp.getFloat(key, (Float) defValue);
        }
        // A null or String default reads a string. Any other default type, such as Double, fails
        // this cast.
        return sp.getString(key, (String) defValue);
    }
}
