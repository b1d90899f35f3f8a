package com.qihoo.livecloud.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class UrlSafeEncode {
    /**
     * URL-safe Base64 of the text's UTF-8 bytes, one line without padding; null gives "".
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
