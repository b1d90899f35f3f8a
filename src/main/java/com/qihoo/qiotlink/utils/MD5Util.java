/*
 * Hashes a string's default-charset bytes with MD5 into 32 lowercase hex characters; on any
 * exception, including a null input, it returns an empty string.
 */
package com.qihoo.qiotlink.utils;

import java.security.MessageDigest;

/**
 * @Description MD5加密
 */
public class MD5Util {

    /**
     * 获取字符串的MD5值
     */
    public static String getMD5code(String info){

        String resultStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(info.getBytes());

            byte[] digest = md.digest();
            StringBuffer sb = new StringBuffer("");

            for (int i = 0; i < digest.length; i++) {

                int c = digest[i];
                // Bytes are signed, so -1 becomes 255 and prints ff; values under 16 get a leading
                // zero, so 10 prints 0a.
                if (c < 0) {
                    c += 256;
                }
                if (c < 16) {
                    sb.append("0");
                }

                sb.append(Integer.toHexString(c));
            }

            resultStr = sb.toString();
        }  catch (Exception e) {
        }

        return resultStr;
    }
}
