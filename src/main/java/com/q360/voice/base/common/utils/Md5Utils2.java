/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or an empty
 * string if anything throws.
 */
package com.q360.voice.base.common.utils;

import java.security.MessageDigest;

public class Md5Utils2 {
	/**
	 *  md5 函数实现。
	 */
    public static String md5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the same text can hash differently
            // where that charset differs.
            md5.update(str.getBytes());
            byte[] bt = md5.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bt.length; i++) {
                int b = bt[i];
                // Turns the signed byte into 0..255, so -1 becomes 255 and prints "ff". Values
                // below 16 get a leading zero so that each byte always gives two digits.
                if (b < 0) {
                    b = 256 + b;
                }
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            return sb.toString();
        }
        catch (Exception e) {
        }
        return "";
    }

}
