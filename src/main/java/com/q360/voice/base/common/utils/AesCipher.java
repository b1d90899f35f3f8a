/*
 * AES helpers built on javax.crypto, using whatever transformation name the caller passes. encrypt
 * cuts the key and IV strings to their first 16 characters and encrypts the UTF-8 bytes of each,
 * and the Base64 overloads add UTF-8 text handling and NO_WRAP Base64 output. Decryption goes
 * through doCipher, which uses the key string as both key and IV, so it pairs with the
 * three-argument encryptToBase64 that passes the key as the IV.
 */
package com.q360.voice.base.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidParameterException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    /**
     * Truncation counts characters, but the key is taken as UTF-8 bytes, so non-ASCII characters
     * give more than 16 bytes. Shorter keys are not padded: a 10-character key becomes a 10-byte
     * SecretKeySpec, which cipher.init rejects because AES needs 16, 24 or 32 bytes.
     */
    public static byte[] encrypt(String key, String ivParameterSpec, byte[] content, String Algorithm) throws Exception {
        if (key.length() > 16) {
            key = key.substring(0, 16);
        }
        if (ivParameterSpec.length() > 16) {
            ivParameterSpec = ivParameterSpec.substring(0, 16);
        }
        // Null or empty content is rejected before any cipher is created.
        if (content == null || content.length == 0) {
            throw new InvalidParameterException();
        }
        Cipher cipher = Cipher.getInstance(Algorithm);
        byte[] raw = key.getBytes("utf-8");
        IvParameterSpec iv = new IvParameterSpec(ivParameterSpec.getBytes("utf-8"));
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(content);
        return encrypted;
    }
    /**
     * Passes the key again as the IV, matching what decryptFromBase64 expects.
     */
    public static String encryptToBase64(String key, String content, String Algorithm) throws Exception {
        return encryptToBase64(key, key, content, Algorithm);
    }
    /**
     * Any failure, including one from encrypt, is printed and replaced by a new generic Exception,
     * so the original cause is not attached.
     */
    public static String encryptToBase64(String key, String ivParameterSpec, String content, String Algorithm) throws Exception {
        try {
            return Base64.encodeToString(encrypt(key, ivParameterSpec, content.getBytes("utf-8"), Algorithm), Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();

            throw new Exception("AES encryptBase64 Exception_@@@");
        }
    }

    /**
     * 解密Base64字符串
     */
    public static String decryptFromBase64(String key, String data, String Algorithm) {
        // Null or empty input is returned unchanged, so null in gives null out.
        if (TextUtils.isEmpty(data)){
            return data;
        }

        try {
            // Base64.DEFAULT decoding also accepts the NO_WRAP output of encryptToBase64. The
            // plaintext bytes become a String in the platform default charset, not in explicit
            // UTF-8.
            byte[] bytes = AesCipher.decrypt(Base64.decode(data, Base64.DEFAULT), key, Algorithm);
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            // Any decode or decrypt error gives an empty string, which callers cannot tell apart
            // from an empty result.
            return "";
        }
    }

    public static byte[] decrypt(byte[] src, String key, String algorithm) throws Exception {
        return doCipher(src, key, Cipher.DECRYPT_MODE, algorithm);
    }

    /**
     * operate is a Cipher mode constant; in this class only decrypt passes one, DECRYPT_MODE.
     */
    private static byte[] doCipher(byte[] data, String key, int operate, String algorithm) throws Exception {
        if (key.length() > 16) {
            key = key.substring(0, 16);
        }

        Cipher cipher = Cipher.getInstance(algorithm);
        byte[] raw = key.getBytes("utf-8");

        IvParameterSpec iv = new IvParameterSpec(key.getBytes("utf-8"));
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        cipher.init(operate, skeySpec, iv);
        byte[] original = cipher.doFinal(data);
        return original;
    }
}
