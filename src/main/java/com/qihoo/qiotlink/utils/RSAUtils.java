/*
 * Checks SHA1withRSA signatures against one public key embedded as a Base64 X.509 string. verify
 * loads the key through loadPublicKey, Base64-decodes the signature with Base64Utils and checks it
 * against the bytes of data. An exception at any step, such as a bad key, bad Base64 or an
 * unsupported algorithm, comes back as false.
 */
package com.qihoo.qiotlink.utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class RSAUtils {
    /*
    * <p>
    * 密钥算法RSA。对算法名称没有大小写要求
    * </p>
    */
    public static final String KEY_ALGORITHM = "RSA";
    /**
    * <p>
    * 签名算法
    * </p>
    */
    public static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    /**
    * <p>
    * 公钥
    * </p>
    */
    public static final String PUBLIC_KEY =
            "MHwwDQYJKoZIhvcNAQEBBQADawAwaAJhALY5IZE+VdRw2smsMi1o1cj6k1MbruJ0q/kPwme5L5oBeS9cs+gsJGI6EAmpfLtvWwajiZfLqlfGgYhWegZIC75thEsei2WYW9S9SO47TtMKohvYhoHFBtU8NfN5HIQ0AQIDAQAB";


    /**
    * <p>
    * 校验数字签名
    * </p>
    *
    * @param data 签名原文
    * @param sign 数字签名
    *
    * @return 校验成功返回true 失败返回false
    */
    public static boolean verify(String data, String sign) {
        try{
            // 解密由base64编码的公钥,并构造X509EncodedKeySpec对象
            PublicKey publicKey = loadPublicKey(PUBLIC_KEY);
            // base64编码的签名
            byte[] decodedSign = Base64Utils.decode(sign);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(publicKey);
            // getBytes uses the platform default charset, so the text must have been signed as
            // bytes in that same encoding.
            signature.update(data.getBytes());
            return signature.verify(decodedSign);
        }catch (Throwable ee){
            return false;
        }
    }

    private static PublicKey loadPublicKey(String publicKey) {
        try{
            //base64编码的公钥
            byte[] keyBytes = Base64Utils.decode(publicKey);
            // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure; anything else
            // throws, and this method returns null.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            PublicKey pubKey = keyFactory.generatePublic(keySpec);
            return pubKey;
        }catch (Throwable ee){
            return null;
        }
    }


}
