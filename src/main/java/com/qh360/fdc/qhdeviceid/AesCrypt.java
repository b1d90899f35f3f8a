/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding, keyed by the
 * SHA-256 digest of a password string. Both directions derive the key the same way and use one
 * shared constant IV, so output from encrypt decrypts only through decrypt with the same password.
 * Encoding failures are logged through DeviceInfoUtils and rethrown as GeneralSecurityException.
 */
package com.qh360.fdc.qhdeviceid;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypt {

    /**
     * Sixteen bytes, one AES block, as CBC requires; encrypt and decrypt must use the identical
     * value.
     */
    private static final byte[] _iv = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    /**
     * SHA-256 always yields 32 bytes, so the key is AES-256 whatever the password length; a
     * one-character password still gives a 32-byte key.
     */
    private static SecretKeySpec deriveKey(String password) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        MessageDigest digester = MessageDigest.getInstance("SHA-256");
        byte[] bytes = password.getBytes("UTF-8");
        digester.update(bytes, 0, bytes.length);
        byte[] key = digester.digest();
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        return spec;
    }

    public static String decrypt(String password, byte[] cipherText)
            throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(_iv));
            // A wrong password or corrupted input fails in doFinal with a GeneralSecurityException
            // subtype.
            return new String(cipher.doFinal(cipherText), "UTF-8");
        } catch(UnsupportedEncodingException e) {
            DeviceInfoUtils.logDebug("AESCrypt", "UnsupportedEncodingException ", e);
            throw new GeneralSecurityException(e);
        }
    }

    public static byte[] encrypt(String password, String plainText)
            throws GeneralSecurityException {
        try {
            SecretKeySpec key = deriveKey(password);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(_iv));
            byte[] bytes = plainText.getBytes("UTF-8");

            // Padding rounds the output up to the next multiple of 16 bytes: 5 input bytes become
            // 16, and exactly 16 become 32.
            return cipher.doFinal(bytes);
        } catch(UnsupportedEncodingException e){
            DeviceInfoUtils.logDebug("AESCrypt", "UnsupportedEncodingException ", e);
            throw new GeneralSecurityException(e);
        }
    }

}
