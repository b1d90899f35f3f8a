/*
 * Checks the RC4, MD5 and URL-safe Base64 helpers against fixed expected outputs and round trips.
 */
package com.qihoo.livecloud.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecToolsTest {
    @Test
    public void rc4MatchesKnownVectorAndDecryptsBack() {
        byte[] cipher = RC4.encry_RC4_byte("Plaintext", "Key");
        assertArrayEquals(new byte[]{(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3},
                cipher);
        assertEquals("Plaintext", RC4.decry_RC4(cipher, "Key"));
        // Round-tripping non-ASCII text shows that multi-byte characters survive encryption and
        // decryption.
        assertEquals("信令", RC4.decry_RC4(RC4.encry_RC4_byte("信令", "k"), "k"));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encryptMD5("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.encryptMD5(""));
    }

    @Test
    public void urlSafeEncodeHasNoPlusSlashOrPadding() {
        // Standard Base64 of these bytes is Pz8/Pj4+, so '/' becomes '_' and '+' becomes '-'. For
        // "?>" the trailing '=' is dropped.
        assertEquals("Pz8_Pj4-", UrlSafeEncode.encode("???>>>"));
        assertEquals("Pz4", UrlSafeEncode.encode("?>"));
        assertEquals("", UrlSafeEncode.encode(null));
    }
}
