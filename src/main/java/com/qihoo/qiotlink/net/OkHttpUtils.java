/*
 * Keeps one OkHttpClient and a main-thread Handler behind a lazily created singleton. Get and the
 * form POST build a Request through withCommon and withToken, then send enqueues it and posts each
 * outcome to the handler. Gets reuses send, wrapping the caller's KeyCallBack in a MyCallBack that
 * turns a successful body into a parsed KeysBean plus parallel key and value arrays.
 */
package com.qihoo.qiotlink.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.qiotlink.bean.KeysBean;
import com.qihoo.qiotlink.config.QilManagerConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The IoT cloud client. Every request carries the common parameters of QilManagerConfig (in the
 * query of a GET, in the form of a POST) and the stored login token as Authorization header.
 * Callbacks run on the main thread: onLoadingBefore first, then onSuccess with the body of an
 * HTTP 200 reply, onError with the body of any other, or onFailure when no reply came.
 */
public class OkHttpUtils {
    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OkHttpUtils() {
        // A connect or read timeout ends in onFailure, since no reply arrived.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public void Get(String url, Map<String, String> params, MyCallBack callBack) {
        send(buildGet(url, params), callBack);
    }

    /**
     * GetV2 and GetV3 pass straight to Get, so all three send identical requests.
     */
    public void GetV2(String url, Map<String, String> params, MyCallBack callBack) {
        Get(url, params, callBack);
    }

    public void GetV3(String url, Map<String, String> params, MyCallBack callBack) {
        Get(url, params, callBack);
    }

    public void PostWithFormData(String url, Map<String, String> params, MyCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : withCommon(params).entrySet()) {
            // Null values are skipped, so a null in params or in the common map adds no field.
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        send(withToken(new Request.Builder().url(url).post(form.build())), callBack);
    }

    /**
     * Fetches the device's licence and key codebook; the keys and their values come out of
     * data.secret_keys ({"key": index, "val": key}).
     */
    public void Gets(String url, Map<String, String> params, final KeyCallBack callBack) {
        // Built once so a parse failure can report the same request object.
        final Request request = buildGet(url, params);
        send(request, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request r) {
                callBack.onLoadingBefore(r);
            }

            @Override
            public void onFailure(Request r, Exception e) {
                callBack.onFailure(r, e);
            }

            @Override
            public void onSuccess(String body) {
                KeysBean bean;
                int[] keys;
                String[] values;
                try {
                    bean = new Gson().fromJson(body, KeysBean.class);
                    // A 200 reply can still fail: a nonzero code or missing data sends the whole
                    // body to onError. An empty body makes Gson return null, which throws here and
                    // ends in onFailure.
                    if (bean.getCode() != 0 || bean.getData() == null) {
                        callBack.onError(body);
                        return;
                    }
                    // Read again with org.json so each item keeps its raw JSON; a missing array
                    // gives zero-length results.
                    JSONArray array = new JSONObject(body).getJSONObject("data").optJSONArray("secret_keys");
                    int n = array == null ? 0 : array.length();
                    List<JSONObject> list = new ArrayList<>();
                    keys = new int[n];
                    values = new String[n];
                    for (int i = 0; i < n; i++) {
                        JSONObject item = array.getJSONObject(i);
                        list.add(item);
                        // optInt and optString default to 0 and "", so an item lacking a field
                        // still fills its slot; [{"key":3,"val":"ab"}] gives keys {3} and values
                        // {"ab"}.
                        keys[i] = item.optInt("key");
                        values[i] = item.optString("val");
                    }
                    bean.getData().setSecret_keys(list);
                } catch (Exception e) {
                    callBack.onFailure(request, e);
                    return;
                }
                // Called outside the try, so an exception from the caller's onSuccess is not
                // reported as onFailure.
                callBack.onSuccess(bean, keys, values);
            }

            @Override
            public void onError(String message) {
                callBack.onError(message);
            }
        });
    }

    private Request buildGet(String url, Map<String, String> params) {
        // A malformed URL throws IllegalArgumentException here, on the caller's thread, before
        // anything is posted.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : withCommon(params).entrySet()) {
            if (e.getValue() != null) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return withToken(new Request.Builder().url(builder.build()).get());
    }

    private Map<String, String> withCommon(Map<String, String> params) {
        // Caller params are put into the map QilManagerConfig returns, so on a shared key the
        // caller's value wins.
        Map<String, String> all = QilManagerConfig.getCommonParameters();
        if (params != null) {
            all.putAll(params);
        }
        return all;
    }

    private Request withToken(Request.Builder builder) {
        // The header is added only for a non-empty token; requests made before login go without
        // it.
        if (!TextUtils.isEmpty(QilManagerConfig.getTOKEN())) {
            builder.header("Authorization", QilManagerConfig.getTOKEN());
        }
        return builder.build();
    }

    private void send(final Request request, final MyCallBack callBack) {
        // Posted before enqueueing, and the handler runs posts in order, so onLoadingBefore
        // precedes the result callback.
        handler.post(() -> callBack.onLoadingBefore(request));
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callBack.onFailure(request, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    // Read on OkHttp's thread; a null body counts as empty, and a read error
                    // becomes onFailure.
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    handler.post(() -> callBack.onFailure(request, e));
                    return;
                } finally {
                    // Closed on every path so the connection is released.
                    response.close();
                }
                handler.post(() -> {
                    // Only exactly 200 is success; 201 or 204 go to onError, and a 404 with an
                    // empty body gives onError("404").
                    if (code == 200) {
                        callBack.onSuccess(body);
                    } else {
                        callBack.onError(TextUtils.isEmpty(body) ? String.valueOf(code) : body);
                    }
                });
            }
        });
    }
}
