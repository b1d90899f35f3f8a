/*
 * OkHttp interceptor that adds the configured headers to each request and, for most URLs, session
 * authorization plus signed query parameters. Unless the URL contains "aliyuncs", it picks an
 * authorization value from SessionConfig, sets the matching headers, then appends time, a random
 * nonce, appkey, model, ver and an MD5 sign over appkey, time, nonce and authorization.
 * SessionConfig and the server time are read on every request.
 */
package com.q360.voice.base.retrofit.client;

import android.util.Base64;

import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.voice.base.common.config.SessionConfig;
import com.qihoo.middle.servertime.CheckServerTime;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Map<String, String> headers;

    public HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        /**
         * 添加header和请求参数
         */
        if (headers != null && headers.size() > 0) {
            Set<String> keys = headers.keySet();
            for (String headerKey : keys) {
                // addHeader appends rather than replaces, so a name already on the request ends up
                // with two values.
                builder.addHeader(headerKey, headers.get(headerKey));
            }
        }
        // Builds a request only to read its URL as a string for the substring checks below.
        String url = String.valueOf(builder.build().url());
        if (!url.contains("aliyuncs")) {
            String authorization = "";
            if (url.contains("/fastconnect/configure")) {
                // The configure endpoint gets no authorization header and is signed with an empty
                // authorization.
                authorization = "";
            } else {
                if (SessionConfig.getInstance().isUserInfoMissing()) {
                    authorization ="oqihoo";
                    builder.addHeader("authorization", authorization);
                } else {
                    String cookie = String.format("Q=%1$s;T=%2$s", SessionConfig.getInstance().getUserQq(), SessionConfig.getInstance().getUserToken());
                    // Authorization is the literal prefix plus the Base64 of the cookie without
                    // line breaks; the same cookie is also sent as its own header.
                    authorization = "qihoo " + Base64.encodeToString(cookie.getBytes("utf-8"), Base64.NO_WRAP);
                    builder.addHeader("Cookie", cookie);
                    builder.addHeader("authorization", authorization);
                }
            }


            long time = getCurrentTime();
            // Nonce in 0 to 999999 inclusive, mixed into the sign.
            int ns = RANDOM.nextInt(1000000);
            String appkey = SessionConfig.getInstance().getAppKey();
            String model = "android";
            String ver = QHFastConnectManager.getInstance().getVersion();
            // Plain concatenation with no separators: appkey k, time 1000, ns 7 and empty
            // authorization hash the string k10007.
            String sign = md5(String.format("%s%d%d%s", appkey, time, ns, authorization));
            StringBuilder h5Url = new StringBuilder(url);
            // Uses & when a query already exists, so the added parameters join it instead of
            // starting a second one.
            if (url.contains("?")) {
                h5Url.append("&");
            } else {
                h5Url.append("?");
            }
            h5Url.append("time=").append(time).append("&")
                    .append("ns=").append(ns).append("&")
                    .append("appkey=").append(appkey).append("&")
                    .append("model=").append(model).append("&")
                    .append("ver=").append(ver).append("&")
                    .append("sign=").append(sign);
            builder.url(h5Url.toString());
        }


        return chain.proceed(builder.build());
    }

    private long getCurrentTime() {
        return CheckServerTime.getCurrentTime();
    }


    /**
     * MD5摘要，转为十六进制字符串
     */
    public static String md5(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");

            // Hashes bytes in the platform default charset, whereas the cookie above is encoded as
            // utf-8.
            messageDigest.update(str.getBytes());

            byte[] digest = messageDigest.digest();
            int int_number = 0;
            int len = digest.length;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < len; i++) {
                // Bytes are signed: -1 becomes 255 and prints ff, and 5 is padded to 05, giving
                // two hex digits per byte and 32 characters in all.
                int_number = (int) digest[i];
                if (int_number < 0)
                    int_number += 256;
                if (int_number < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(int_number));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure yields an empty string rather than an exception.
            return "";
        }
    }
}
