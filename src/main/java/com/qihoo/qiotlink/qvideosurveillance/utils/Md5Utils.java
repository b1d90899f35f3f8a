package com.qihoo.qiotlink.qvideosurveillance.utils;

import com.qihoo.qiotlink.utils.MD5Util;

public class Md5Utils {
    /**
     * Hex MD5 of the text's bytes.
     */
    public static String encode(String text) {
        return MD5Util.getMD5code(text);
    }
}
