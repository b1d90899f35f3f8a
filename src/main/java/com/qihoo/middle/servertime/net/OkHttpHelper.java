/*
 * Holds one process-wide OkHttpClient with 10-second connect, write and read timeouts, built when
 * OkHttpHelperHolder is first initialized through getInstance.
 */
package com.qihoo.middle.servertime.net;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

/**
 * OkHttp客户端
 */
public final class OkHttpHelper {

    public OkHttpClient client;
    public OkHttpClient.Builder builder;


    private OkHttpHelper() {
        this.builder = new OkHttpClient.Builder();
        // The client is built once here; later changes to the public builder do not alter this
        // already built client.
        this.client = this.builder
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool())
                .build();
    }

    public static final class OkHttpHelperHolder {
        private static final OkHttpHelper instance = new OkHttpHelper();

        public static OkHttpHelper getInstance() {
            return instance;
        }
    }

}
