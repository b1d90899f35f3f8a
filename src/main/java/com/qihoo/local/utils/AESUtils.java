/*
 * Encrypts and decrypts with AES in ECB mode with zero-byte padding, using the UTF-8 bytes of a
 * key string directly as the key. The private encrypt/decrypt pair does the cipher work. The
 * public wrappers convert strings, optionally Base64-encode or decode, and turn most failures,
 * including a key of the wrong length, into null. Base64 text from encrypt(String,String) is
 * accepted by decrypt(String,String) and by base64DecryptByteArray.
 */
package com.qihoo.local.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
    /** 密钥算法 */
    private static final String KEY_ALGORITHM = "AES";

    /** 加密/解密算法 / 工作模式 / 填充方式 */
    private static final String CIPHER_ALGORITHM = "AES/ECB/ZeroBytePadding";
    /**
     * 转换密钥
     */
    private static Key toKey(byte[] key) throws Exception {
        // SecretKeySpec accepts any length, but cipher.init rejects keys that are not 16, 24 or 32
        // bytes, so a 16-character ASCII key string gives AES-128.
        Key secretKey = new SecretKeySpec(key, KEY_ALGORITHM);

        return secretKey;
    }

    private static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Key k = toKey(key);

        // 对数据加密
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, k);

        // Output is rounded up to whole 16-byte blocks, so 20 input bytes become 32; zero-byte
        // padding strips trailing zeros on decrypt, so data ending in 0x00 does not round-trip
        // exactly.
        byte[] encryptedData = cipher.doFinal(data);

        return encryptedData;
    }

    public static byte[] encryptByteArray(byte[] data, String keySeed) {
        if (data == null)
            return null;
        try {
            // A null keySeed throws NullPointerException, which the generic catch turns into a
            // null return.
            return encrypt(data, keySeed.getBytes("UTF-8"));

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Key k = toKey(key);

        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, k);

        // Ciphertext whose length is not a multiple of 16 makes doFinal throw.
        return cipher.doFinal(data);
    }

    /**
     * 加密
     */
    public static String encrypt(String data, String key) {
        if (TextUtils.isEmpty(data))
            return null;
        try {
            // Base64.DEFAULT wraps lines every 76 characters and adds a trailing newline, which
            // Base64.decode in decrypt accepts.
            return Base64.encodeToString(
                    encrypt(data.getBytes(Charset.forName("UTF-8")), key.getBytes(Charset.forName("UTF-8"))),
                    Base64.DEFAULT);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 解密
     */
    public static String decrypt(String data, String key) {
        if (TextUtils.isEmpty(data))
            return null;
        try {
            byte[] b = decrypt(Base64.decode(data, Base64.DEFAULT), key.getBytes("UTF-8"));
            return new String(b, "UTF-8");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 解密byte数组
     */
    public static byte[] decryptBytes(String data, String key) {
        if (TextUtils.isEmpty(data))
            return null;
        try {
            // Unlike decrypt(String,String), the string's UTF-8 bytes are used as ciphertext with
            // no Base64 decoding.
            byte[] b = decrypt(data.getBytes("UTF-8"), key.getBytes("UTF-8"));
            return b;
        } catch (Exception e) {
        }
        return null;
    }

    public static byte[] base64DecryptByteArray(String data, String key) {
        try {
            // A null data string throws NullPointerException out of this method, unlike the byte[]
            // overload, which returns null.
            return base64DecryptByteArray(data.getBytes("UTF-8"), key);
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        return null;
    }

    public static byte[] base64DecryptByteArray(byte[] data, String key) {
        if (data == null)
            return null;
        try {
            return decrypt(Base64.decode(data, Base64.DEFAULT), key.getBytes("UTF-8"));
        } catch (Exception e) {
        }
        return null;
    }

    public static byte[] decryptByteArray(byte[] data, String key) {
        if (data == null)
            return null;
        try {
            return decrypt(data, key.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    public static byte[] base64Decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
