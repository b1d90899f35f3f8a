/*
 * Performs an ECDH key exchange on the secp128r1 curve with the Bouncy Castle provider.
 * generateKeyPair makes the local pair and encodePublicKey turns its public key into text for the
 * peer. deriveSharedKey decodes the peer's raw X and Y coordinates, rebuilds the point on the
 * local key's curve, runs the agreement and returns the first 16 Base64 characters of the shared
 * secret. Failures surface as null.
 */
package com.q360.common.module.crypto;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EcdhKeyExchange {
    private static byte[] computeSecret(PrivateKey privateKey, PublicKey peerPublicKey)
            throws NoSuchAlgorithmException, InvalidKeyException {


        KeyAgreement agreement = KeyAgreement.getInstance("ECDH", new BouncyCastleProvider());

        agreement.init(privateKey);
        // With a single peer, the one phase is also the last.
        agreement.doPhase(peerPublicKey, true);

        return agreement.generateSecret();
    }

    public static String deriveSharedKey(KeyPair localKeyPair, String pHexPeerPublicKey) {
        String sKeys = null;
        byte[] arrSharedSecret;
        try {
            // Decoded as Base64 by Base64Codec; a null result from bad text makes decodePublicKey
            // throw, which the catch turns into a null return.
            byte[] arrPeerKey = Base64Codec.decode(pHexPeerPublicKey);
            // The peer point is built on the local key's curve parameters.
            ECParameterSpec ecParameter = ((ECPublicKey) localKeyPair.getPublic()).getParams();
            ECPublicKey peerPublicKey = decodePublicKey(ecParameter, arrPeerKey);


           arrSharedSecret = computeSecret(localKeyPair.getPrivate(), peerPublicKey);
            sKeys = Base64Codec.encode(arrSharedSecret);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // For secp128r1 the secret is 16 bytes, which encode to 24 Base64 characters; the first 16
        // are kept.
        return sKeys.substring(0, 16);
    }

    // the peer key holds the raw X and Y coordinates, one after the other
    private static ECPublicKey decodePublicKey(ECParameterSpec ecParameter, byte[] data)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        // For secp128r1 the order has 128 bits, so each coordinate is 16 bytes and 32 bytes are
        // read in all; when data ends early, copyOfRange fills the missing trailing bytes with
        // zeros.
        final int length = ecParameter.getOrder().bitLength() / 8;

        int off = 0;
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(data, off, off + length));
        off += length;
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(data, off, off + length));
        ECPoint ecPoint = new ECPoint(x, y);
        ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(ecPoint, ecParameter);
        ECPublicKey ecPublicKey = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(publicKeySpec);
        return ecPublicKey;
    }

    public static KeyPair generateKeyPair() {
        KeyPair local = null;
        try {
            String sEcdhSpec = "secp128r1";
            ECGenParameterSpec ecParameterSpec = new ECGenParameterSpec(sEcdhSpec);
            KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", new BouncyCastleProvider());
            generator.initialize(ecParameterSpec);
            local = generator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the curve or algorithm is unavailable.
        return local;
    }

    public static String encodePublicKey(PublicKey publicKey) {
        byte[] arrPublicKey=Base64.encode(publicKey.getEncoded(),Base64.DEFAULT);
        String sKey=new String(arrPublicKey);
        // Drops the first 32 characters of the Base64 form of the key's standard encoding and
        // returns the rest; line breaks added by Base64.DEFAULT stay in the text, and
        // Base64Codec.decode skips them.
        return sKey.substring(32);
    }
}
