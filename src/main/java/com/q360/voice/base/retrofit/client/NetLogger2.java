package com.q360.voice.base.retrofit.client;

import com.q360.voice.base.common.utils.LogUtils2;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Routes OkHttp logging-interceptor output to LogUtils2 debug logs under the NET tag.
 */
public class NetLogger2 implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        LogUtils2.d("NET", message);
    }
}
