/*
 * Adapts OkHttp's Callback so that subclasses receive results on the Android main thread through
 * onSuccess or onError. A network failure becomes an error with code 800, and a null response
 * becomes code -1. For a real response, the body is read on the calling thread, then a posted task
 * routes statuses 200–299 and 400–499 to handleBody and sends all other statuses to onError.
 * handleBody parses the body as JSON, logs reqid, code and msg, and passes the raw body to
 * onSuccess.
 */
package com.q360.fastconnect.api.model;

import android.os.Handler;
import android.os.Looper;

import com.q360.common.module.LogPrinter;
import com.q360.voice.base.retrofit.api.Error;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 *  httpCallback
 *
 */
public abstract class ResponseCallback implements Callback {

    /**
     * Bound to the main looper; every outcome below is posted through it, so onSuccess and onError
     * run on the main thread.
     */
    private Handler handler;

    public ResponseCallback() {
        handler = new Handler(Looper.getMainLooper());
    }


    public static void dispatchBody(ResponseCallback hcb, String body, String url, int code, Response response) {
        hcb.handleBody(body, url, code, response);
    }
    public static Error createError(int code, String msg) {
        return buildError(code, msg);
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        final String url = call.request().url().toString();
        handler.post(new Runnable() {
            @Override
            public void run() {
                LogPrinter.e(String.format("请求url：%s\nFailure：%s", url, e.getMessage()));
                onError(createError(800, e.getMessage()));
            }
        });
    }


    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String url = call.request().url().toString();
        if (response == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogPrinter.e(String.format("请求url：%s\nFailure：%s", url, "response error, check server api"));
                    onError(createError(-1, "response error, check server api"));
                }
            });
            return;
        }

        final int code = response.code();
        // The body is read here, before posting, so the main-thread task only works on a string
        // already in memory.
        final String data = response.body().string();

        LogPrinter.d(String.format("请求url：%s\n All Response：%s", url, data));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: a 404 with a JSON body reaches onSuccess just like a 200, while a 500
                // calls onError with code 500 and the raw body as its message.
                if (code == 200) {
                    dispatchBody(ResponseCallback.this, data, url, code, response);
                } else if ((code > 200 && code <= 299) || (code >= 400 && code <= 499)) {
                    dispatchBody(ResponseCallback.this, data, url, code, response);
                } else {
                    LogPrinter.e(String.format("请求url：%s\nFailure：%s", url, data));
                    onError(createError(code, data));
                }
            }
        });

    }


    /**
     * Any exception inside the try ends in onError with the HTTP status code and the exception
     * message. This includes a body that is not a JSON object and an exception thrown by a
     * subclass's onSuccess.
     */
    private void handleBody(String body, String url, int code, Response response) {
        try {
            JSONObject obj = new JSONObject(body);
            StringBuilder sb = new StringBuilder();
            if (obj.has("reqid")) {
                sb.append("reqid").append(":").append(obj.getString("reqid"));
            }
            if (obj.has("code")) {
                sb.append(" code").append(":").append(obj.getInt("code"));
            }
            if (obj.has("msg")) {
                sb.append(" msg").append(":").append(obj.getString("msg"));
            }
            LogPrinter.i(String.format("请求url：%s\nSuccess：%s", url, sb.toString()));
            onSuccess(body, response);
        } catch (Exception e) {
            e.printStackTrace();
            LogPrinter.e(String.format("请求url：%s\nFailure：%s", url, e.getMessage()));
            onError(buildError(code, e.getMessage()));
        }
    }

    private static Error buildError(int code, String msg) {
        return com.q360.voice.base.retrofit.api.Error.create(code, msg);
    }

    public abstract void onSuccess(final String body, Response response);

    public abstract void onError(Error error);

}
