package com.qihoo.videocloud.utils;

import org.json.JSONObject;

public class QHVCToolUtils {
    /**
     * The int an option holds (a Number or a numeric String), else the default.
     */
    public static int objectToInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The parsed object, or null when the text is no JSON object. */
    public static JSONObject stringConvertToJSONObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static String jsonObjectConvertToString(JSONObject object) {
        return object == null ? null : object.toString();
    }
}
