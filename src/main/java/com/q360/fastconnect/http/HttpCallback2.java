/*
 * OkHttp callback that moves every outcome onto the Android main thread and turns it into one of
 * the two abstract callbacks. onResponse receives the raw body, and onError receives an Error.
 * Network failures map to code 800 and a null response maps to -1. HTTP statuses are routed by
 * range. Bodies for 200, 201–299 and 4xx are parsed as JSON only to log reqid, code and msg before
 * the raw body is passed on. A body that cannot be read as a JSON object becomes an error carrying
 * the HTTP status.
 */
package com.q360.fastconnect.http;

import android.os.Handler;
import android.os.Looper;

import com.q360.common.module.LogPrinter;
import com.q360.voice.base.retrofit.api.Error;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class HttpCallback2 implements Callback {

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever OkHttp thread calls
     * in, and the callback can be constructed on any thread.
     */
    private Handler handler;

    public HttpCallback2() {
        handler = new Handler(Looper.getMainLooper());
    }

    //本地异常
    public static Error errorOf(int code, String reason) {
        return createError(code, reason);
    }

    //成功
    public abstract void onResponse(String result);

    //失败
    public abstract void onError(Error e);

    @Override
    public void onFailure(final Call call, final IOException e) {
        final String url = call.request().url().toString();
        //切换到主线程处理
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogPrinter.e(String.format("请求url：%s\nFailure：%s", url, e.getMessage()));
                //回调失败方法
                onError(errorOf(800, e.getMessage()));
            }
        });
    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        final String url = call.request().url().toString();
        if (response == null) {
            //切换到主线程处理
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String message = "response error, check server api";
                    LogPrinter.e(String.format("请求url：%s\nFailure：%s", url, message));
                    //回调失败方法
                    onError(errorOf(-1, message));
                }
            });
            return;
        }
        final int code = response.code();
        // The body is read here on the OkHttp thread, keeping network I/O off the main thread. An
        // IOException while reading propagates to OkHttp instead of reaching onError.
        final String result = response.body().string();
        LogPrinter.d(String.format("请求url：%s\n All Response：%s", url, result));
        //切换到主线程处理
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, a 404 with a JSON body still goes through parseResponse and, if it
                // parses, reaches onResponse. A 302 or 500 goes straight to onError with the
                // status as code and the raw body as reason.
                if (code == 200) {
                    //成功
                    parseResponse(result, url, code);
                } else if ((code > 200 && code <= 299) || (code >= 400 && code <= 499)) {
                    //失败但有返回的值
                    parseResponse(result, url, code);
                } else {
                    LogPrinter.e(String.format("请求url：%s\nFailure：%s", url, result));
                    //其他失败
                    onError(errorOf(code, result));
                }
            }
        });
    }

    private void parseResponse(String result, String url, int code) {
        // The try also covers the subclass's onResponse, so an exception thrown there is logged
        // and reported through onError with the HTTP code.
        try {
            JSONObject o = new JSONObject(result);
            StringBuilder sb = new StringBuilder();
            if (o.has("reqid")) {
                sb.append("reqid").append(":").append(o.getString("reqid"));
            }
            if (o.has("code")) {
                sb.append(" code").append(":").append(o.getInt("code"));
            }
            if (o.has("msg")) {
                sb.append(" msg").append(":").append(o.getString("msg"));
            }
            LogPrinter.i(String.format("请求url：%s\nSuccess：%s", url, sb.toString()));

            //回调成功方法
            onResponse(result);
        } catch (Exception e) {
            e.printStackTrace();
            LogPrinter.e(String.format("请求url：%s\nFailure：%s", url, e.getMessage()));
            //回调失败方法
            onError(createError(code, e.getMessage()));
        }
    }

    private static Error createError(int code, String reason) {
        return Error.create(code, reason);
    }
}
