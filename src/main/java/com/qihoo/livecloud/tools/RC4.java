/*
 * RC4Base runs the RC4 key schedule over a 256-entry table, then XORs each data byte with the next
 * keystream byte. Because XOR with the same keystream undoes itself, encry_RC4_byte and decry_RC4
 * perform the same operation on UTF-8 bytes; both return null when data or key is null.
 */
package com.qihoo.livecloud.tools;

import java.nio.charset.StandardCharsets;

/**
 * RC4 over the key's UTF-8 bytes, used for the signalling data of the video session.
 */
public class RC4 {
    public static byte[] RC4Base(byte[] data, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // key[i % key.length] repeats a short key across all 256 steps; an empty key makes
            // this modulo throw ArithmeticException.
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    public static byte[] encry_RC4_byte(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        return RC4Base(data.getBytes(StandardCharsets.UTF_8), key.getBytes(StandardCharsets.UTF_8));
    }

    public static String decry_RC4(byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        return new String(RC4Base(data, key.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
