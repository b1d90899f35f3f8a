/*
 * Builds the form body of one account-server call. Parameters live in a TreeMap, so the signed
 * text and the body both follow sorted key order. The constructor adds method, from, format, v,
 * lang and the host's extensions, and later params calls can replace any of them, the fixed ones
 * included. getBody signs the final set, so it must be called after all parameters are added.
 */
package com.qihoo360.accounts.api.auth.p;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * One call of the account server: the method, its parameters and the Q/T cookies. The body is
 * form-encoded with "from", "method", "format", "v" and "sig" (MD5 over the sorted parameters and
 * the sign key), with the host's extension parameters. The server address comes from the setting "qihoo360.accounts.server".
 */
public class UserCenterRpc {

    public static final String SERVER_PROPERTY = "qihoo360.accounts.server";

    private final ClientAuthKey mAuthKey;
    private final TreeMap<String, String> mParams = new TreeMap<>();
    private final Map<String, String> mCookies = new HashMap<>();

    public UserCenterRpc(Context context, ClientAuthKey authKey, String method) {
        mAuthKey = authKey;
        mParams.put("method", method);
        mParams.put("from", authKey.getFrom());
        mParams.put("format", "json");
        mParams.put("v", "1");
        if (ClientAuthKey.getQucLanguage() != null) {
            mParams.put("lang", ClientAuthKey.getQucLanguage());
        }
        if (authKey.getParamsExtension() != null) {
            // Extensions are given the server URL and added after the fixed keys, so on a shared
            // key they replace them.
            params(authKey.getParamsExtension().getExtensions(serverUrl()));
        }
    }

    public static String serverUrl() {
        // Read on each call, so setting the system property changes the server for later requests;
        // when it is unset, a local address is used.
        return System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8360/intf.php");
    }

    public UserCenterRpc params(String key, String value) {
        // Null values are dropped, so no null ever reaches the signed text or the encoded body.
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    public UserCenterRpc params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                params(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public UserCenterRpc cookie(String name, String value) {
        mCookies.put(name, value);
        return this;
    }

    public UserCenterRpc cookie(Map<String, String> cookies) {
        if (cookies != null) {
            mCookies.putAll(cookies);
        }
        return this;
    }

    public String getCookieHeader() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mCookies.entrySet()) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public String getBody() {
        try {
            StringBuilder plain = new StringBuilder();
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : mParams.entrySet()) {
                plain.append(e.getKey()).append('=').append(e.getValue());
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
            }
            // The signed text joins key=value pairs with no separator and appends the key; for
            // format=json, from=F, method=M, v=1 and key K it is format=jsonfrom=Fmethod=Mv=1K.
            plain.append(mAuthKey.getSignKey());
            byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes("UTF-8"));
            // %032x pads the unsigned digest to 32 lowercase hex digits, keeping leading zeros.
            return body.append("sig=").append(String.format("%032x", new BigInteger(1, md5))).toString();
        } catch (UnsupportedEncodingException | java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
