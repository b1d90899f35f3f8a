/*
 * Lazily created process-wide holder of one OkHttpClient. It is built with header-level network
 * logging, 10-second connect, write and read timeouts and its own connection pool. The holder
 * class creates the instance on first getInstance call, and the JVM class initialisation makes
 * that creation happen once.
 */
package com.q360.fastconnect.http;

import com.q360.voice.base.retrofit.client.HeaderInterceptor;
import com.q360.voice.base.retrofit.client.NetLogger2;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientManager {
    private OkHttpClient client;

    public static class SingletonHolder {
        private static final HttpClientManager INSTANCE = new HttpClientManager();
        public static HttpClientManager getInstance() {
            return INSTANCE;
        }
    }

    public static HttpClientManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The client is built from this builder in init. Later changes to the builder do not reach
     * client, and header interceptors added by addHeaders are not in it.
     */
    public OkHttpClient.Builder okHttpBuilder;

    private HttpClientManager() {
        init();
    }

    private void init() {
        okHttpBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(new HttpLoggingInterceptor(new NetLogger2())
                        .setLevel(HttpLoggingInterceptor.Level.HEADERS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool());
        client = okHttpBuilder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public void addHeaders(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            // Each call wraps the current client with one more HeaderInterceptor, so repeated
            // calls stack interceptors. Code already holding the earlier client from
            // getOkHttpClient keeps using it. Null or empty maps are ignored.
            client = client.newBuilder().addInterceptor(new HeaderInterceptor(params)).build();
        }
    }
}
