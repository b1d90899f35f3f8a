package com.qihoo.qiotlink.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts cloud images: AES-128 in ECB mode, or AES-256 in CBC mode with the first 16 bytes of
 * iv; both with PKCS5 padding and the key's UTF-8 bytes.
 */
public class AESUtils {
    public static byte[] AESDecode(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] AESDecode256(String key, byte[] data, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] ivBytes = new byte[16];
        byte[] given = iv.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, ivBytes, 0, Math.min(16, given.length));
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(ivBytes));
        return cipher.doFinal(data);
    }
}
