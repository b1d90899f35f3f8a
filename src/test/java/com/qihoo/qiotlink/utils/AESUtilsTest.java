/*
 * Checks AESUtils decryption against ciphertext made directly with the JCE Cipher: AES-128 in ECB
 * mode, AES-256 in CBC mode, and a wrong key that must fail the padding check; it also checks that
 * Base64Utils round-trips data without line breaks.
 */
package com.qihoo.qiotlink.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AESUtilsTest {
    private static final byte[] IMAGE = "JPEG image bytes".getBytes(StandardCharsets.UTF_8);

    @Test
    public void decodesCloudImageInBothModes() throws Exception {
        // 16 ASCII characters give a 16-byte, 128-bit key.
        String key128 = "0123456789abcdef";
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key128.getBytes(StandardCharsets.UTF_8), "AES"));
        assertArrayEquals(IMAGE, AESUtils.AESDecode(key128, ecb.doFinal(IMAGE)));

        // 32 characters give a 256-bit key.
        String key256 = "0123456789abcdef0123456789abcdef";
        Cipher cbc = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the key's first 16 bytes and the same key string goes to AESDecode256 as its
        // third argument, so the test passes only if decryption uses that IV.
        cbc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key256.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key256.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals(IMAGE, AESUtils.AESDecode256(key256, cbc.doFinal(IMAGE), key256));
    }

    @Test(expected = BadPaddingException.class)
    public void wrongKeyFails() throws Exception {
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"));
        // Decrypting under a different key garbles the last block, and the PKCS5 padding check
        // throws.
        AESUtils.AESDecode("fedcba9876543210", ecb.doFinal(IMAGE));
    }

    @Test
    public void base64RoundTripsWithoutLineBreaks() {
        // 100 bytes encode to 136 Base64 characters, longer than a 76-character line, so an
        // encoder that wraps lines would insert a newline.
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps large values, e.g. i = 37 gives 259, stored as 3.
            data[i] = (byte) (i * 7);
        }
        String text = Base64Utils.encode(data);
        assertEquals(-1, text.indexOf('\n'));
        assertArrayEquals(data, Base64Utils.decode(text));
    }
}
