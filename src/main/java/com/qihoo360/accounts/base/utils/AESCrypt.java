/*
 * Encrypts text and decrypts bytes with AES in ECB mode with PKCS5 padding. The key is the MD5
 * digest of a key string, so the same string on both sides gives the same key.
 */
package com.qihoo360.accounts.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5) keyed by the MD5 of a text key.
 */
public class AESCrypt {

    public static byte[] encrypt(String key, String content) throws GeneralSecurityException {
        return cipher(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8));
    }

    public static String decrypt(String key, byte[] content) throws GeneralSecurityException {
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(content), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // MD5 yields 16 bytes, so the cipher is AES-128 whatever the length of the text key.
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher;
    }
}
