/*
 * Checks that EcdhKeyExchange gives both ends the same 16-character shared key when each side
 * receives the other's public key as Base64 of the raw X then Y coordinates. rawPoint and put
 * build that raw encoding from a Java ECPublicKey.
 */
package com.q360.common.module.crypto;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcdhKeyExchangeTest {

    /** The device sends its key as raw X then Y; both sides must derive the same 16-char key. */
    @Test
    public void bothSidesDeriveTheSameKey() {
        KeyPair phone = EcdhKeyExchange.generateKeyPair();
        KeyPair device = EcdhKeyExchange.generateKeyPair();
        String onPhone = EcdhKeyExchange.deriveSharedKey(phone, Base64Codec.encode(rawPoint(device)));
        String onDevice = EcdhKeyExchange.deriveSharedKey(device, Base64Codec.encode(rawPoint(phone)));
        assertEquals(16, onPhone.length());
        assertEquals(onDevice, onPhone);
    }

    private static byte[] rawPoint(KeyPair pair) {
        ECPublicKey key = (ECPublicKey) pair.getPublic();
        // The coordinate width in bytes comes from the bit length of the curve order. For a
        // 256-bit order this is 32, so the point is 64 bytes.
        int len = key.getParams().getOrder().bitLength() / 8;
        byte[] out = new byte[2 * len];
        put(key.getW().getAffineX(), out, 0, len);
        put(key.getW().getAffineY(), out, len, len);
        return out;
    }

    private static void put(BigInteger v, byte[] out, int off, int len) {
        byte[] b = v.toByteArray();
        // BigInteger.toByteArray adds a leading zero byte when the top bit is set, giving 33 bytes
        // for a 32-byte value, so any extra leading bytes are dropped. Shorter values are
        // right-aligned behind zero padding.
        if (b.length > len) {
            b = Arrays.copyOfRange(b, b.length - len, b.length);
        }
        System.arraycopy(b, 0, out, off + len - b.length, b.length);
    }
}
