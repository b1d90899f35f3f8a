/*
 * Fetches a server timestamp over HTTPS and caches it in static fields shared by all callers.
 * check builds the URL from region and port and calls fetchServerTime when nothing is cached;
 * otherwise it answers at once from the cached ServerTimeInfo. getCurrentTime adds the seconds
 * elapsed since the request was sent to the cached timestamp. Without a cache it falls back to the
 * device clock in seconds.
 */
package com.qihoo.middle.servertime;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.qihoo.middle.servertime.bean.ServerTimeInfo;
import com.qihoo.middle.servertime.net.ErrorBundle;
import com.qihoo.middle.servertime.net.GsonHelper2;
import com.qihoo.middle.servertime.net.HttpCallback2;
import com.qihoo.middle.servertime.net.HttpResult;
import com.qihoo.middle.servertime.net.OkHttpHelper;

import java.lang.reflect.Type;

import okhttp3.Request;

@Keep
public class CheckServerTime {

    public static final String TIMESTAMP_ALIGN = "/timestamp";

    private static final String HTTPS = "https://";
    private static final String REGION_CN = "cn";
    private static final String HOST_CN = "fastconn-api.iot.cn-vendor.example";
    private static final String HOST_OTHER = "fastconn-api.global-vendor.example";

    /**
     * Monotonic reference point taken when a fetch starts; elapsedRealtime is unaffected by
     * changes to the wall clock.
     */
    private static long initElapsedRealtime;
    /**
     * Cached server reply, null until the first successful fetch.
     */
    public static ServerTimeInfo mServerTimeInfo;

    /**
     * A null or empty region means cn, compared case-insensitively. Other regions prefix the
     * global host: region us with port 8443 gives the https scheme, then us- plus the global host,
     * then :8443.
     */
    public static void check(String region, int port, HttpCallback<Long> timeCallback) {
        if (TextUtils.isEmpty(region)) {
            region = REGION_CN;
        }
        // Port 0 adds no port suffix, so the scheme's default port is used.
        String portStr = port == 0 ? "" : ":" + port;
        String urlHost;

        if (region.equalsIgnoreCase(REGION_CN)) {
            urlHost = HTTPS + HOST_CN + portStr;
        } else {
            urlHost = HTTPS + region + "-" + HOST_OTHER + portStr;
        }
        // A servertime.host system property replaces the scheme, host and port together, but the
        // /timestamp path is still appended.
        String url = System.getProperty("servertime.host", urlHost) + TIMESTAMP_ALIGN;
        // Once a reply is cached, check skips the network and calls back synchronously on the
        // caller's thread.
        if (mServerTimeInfo == null) {
            fetchServerTime(url, new HttpCallback<ServerTimeInfo>() {
                @Override
                public void success(ServerTimeInfo serverTimeInfo) {
                    // fetchServerTime already set this when the request was issued, so the
                    // reference point stays at send time unless something reset it to 0.
                    if (initElapsedRealtime == 0) {
                        initElapsedRealtime = SystemClock.elapsedRealtime();
                    }
                    mServerTimeInfo = serverTimeInfo;
                    if (timeCallback != null) {
                        timeCallback.success(serverTimeInfo.timestamp);
                    }
                }

                @Override
                public void failure(ErrorBundle errorBundle) {
                    if (timeCallback != null) {
                        timeCallback.failure(errorBundle);
                    }
                }
            });
        } else {
            if (mServerTimeInfo != null) {
                if (timeCallback != null) {
                    timeCallback.success(mServerTimeInfo.timestamp);
                }
            } else {
                if (timeCallback != null) {
                    timeCallback.success(System.currentTimeMillis());
                }
            }
        }
    }

    public static long getCurrentTime() {
        if (mServerTimeInfo != null && initElapsedRealtime > 0) {
            // Whole seconds by integer division: 2500 ms elapsed adds 2, so a cached timestamp of
            // 1000 reads as 1002.
            final int t = (int) ((SystemClock.elapsedRealtime() - initElapsedRealtime) / 1000);
            return mServerTimeInfo.timestamp + t;
        } else {
            // Divides by 1000 so the fallback uses the same seconds unit that the branch above
            // assumes for the cached timestamp.
            return System.currentTimeMillis() / 1000;
        }
    }

    private static void fetchServerTime(String url, final HttpCallback<ServerTimeInfo> timeCallback) {
        // Reset on every fetch, so elapsed time counts from the request, network delay included.
        initElapsedRealtime = SystemClock.elapsedRealtime();
        Request request = new Request.Builder().get().url(url).build();
        // The call is enqueued, so check returns before any callback runs when nothing is cached.
        OkHttpHelper.OkHttpHelperHolder.getInstance().client.newCall(request).enqueue(new HttpCallback2() {
            @Override
            public void onSuccess(String response) {
                // The anonymous TypeToken subclass keeps the generic HttpResult<ServerTimeInfo>
                // type, which Gson needs to build data as ServerTimeInfo.
                Type type = new TypeToken<HttpResult<ServerTimeInfo>>() {
                }.getType();
                HttpResult<ServerTimeInfo> result = GsonHelper2.fromJson(response, type);
                // An unparsable body is reported as a failure.
                if (result == null) {
                    if (timeCallback != null) {
                        timeCallback.failure(ErrorBundle.create(-1, "Unparsable response"));
                    }
                    return;
                }
                int code = result.code;
                // Only codes that HttpResult.isOk accepts deliver data. Any other code is passed
                // on, with the server's msg, as an ErrorBundle failure.
                if (HttpResult.isOk(code)) {
                    if (timeCallback != null) {
                        timeCallback.success(result.data);
                    }
                } else {
                    if (timeCallback != null) {
                        ErrorBundle error = ErrorBundle.create(result.code, result.msg);
                        timeCallback.failure(error);
                    }
                }
            }

            @Override
            public void onError(ErrorBundle errorBundle) {
                if (timeCallback != null) {
                    timeCallback.failure(errorBundle);
                }
            }
        });
    }
}
