/*
 * Both public methods run their text through a DES cipher that cipher() builds anew for each call,
 * with UTF-8 on the plain side and Base64 on the cipher side.
 */
package com.qihoo360.accounts.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5) with an 8-byte key; the cipher text is Base64 without line breaks. A failure
 * gives "".
 */
public class DesUtil {

    public static String qucDesEncryptStr(String text, String key) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(
                    text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String qucDesDecryptStr(String text, String key) {
        try {
            // Text that is not Base64 makes decode throw, and a bad block count or padding makes
            // doFinal throw; both end in the empty string.
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(
                    Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * DESKeySpec uses the first 8 bytes of the UTF-8 key and throws when there are fewer, which
     * the callers turn into "".
     */
    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(
                new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher;
    }
}
