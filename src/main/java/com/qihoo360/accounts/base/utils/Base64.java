/*
 * Delegates both ways to android.util.Base64, so flags such as NO_WRAP keep their meaning there.
 */
package com.qihoo360.accounts.base.utils;

/**
 * Base64 with the flags of android.util.Base64.
 */
public class Base64 {

    public static String encodeToString(byte[] input, int flags) {
        return android.util.Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
