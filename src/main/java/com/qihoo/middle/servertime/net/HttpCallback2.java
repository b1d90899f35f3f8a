/*
 * OkHttp callback base class that turns each finished call into one onSuccess or onError call,
 * delivered on the Android main thread through a Handler bound to the main looper.
 */
package com.qihoo.middle.servertime.net;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HttpCallback封装处理
 */
public abstract class HttpCallback2 implements Callback {

    private Handler handler;

    public HttpCallback2() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static ErrorBundle createError(int code, String msg) {
        return ErrorBundle.create(code, msg);
    }

    @Override
    public void onFailure(final Call call, final IOException exception) {
        call.request().url();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Transport failures such as timeouts or refused connections are reported with
                // code 800 and the exception message.
                HttpCallback2.this.onError(createError(800, exception.getMessage()));
            }
        });
    }

    @Override
    public void onResponse(final Call call, @Nullable final Response response) throws IOException {
        call.request().url();
        if (response == null) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    HttpCallback2.this.onError(createError(-1, "response error, check server api"));
                }
            });
        } else {
            ResponseBody responseBody = response.body();
            // The body is read here on OkHttp's callback thread, because string() performs the
            // read and closes the body; only the resulting text crosses to the main thread.
            final String body = responseBody.string();
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only status 200 counts as success; a 204 or 404, for example, goes to
                    // onError with the status as code and the body text as message.
                    if (response.code() == 200) {
                        HttpCallback2.this.onSuccess(body);
                    } else {
                        HttpCallback2.this.onError(createError(response.code(), body));
                    }

                }
            });
        }
    }

    public abstract void onError(@Nullable ErrorBundle errorBundle);

    public abstract void onSuccess(@Nullable String data);
}
