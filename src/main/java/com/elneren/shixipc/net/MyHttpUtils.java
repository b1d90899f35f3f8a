package com.elneren.shixipc.net;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * HTTP to the app backend. Every request goes to the backend's address, which the setting
 * "shixipc.backend" names (this machine by default), whatever host the url has. The callback runs
 * on the main thread: onLoadingBefore, then onSuccess with the body (HTTP 200), onError with the
 * status otherwise, or onFailure when the backend can't be reached.
 */
public class MyHttpUtils {
    private static final MyHttpUtils instance = new MyHttpUtils();

    public static MyHttpUtils getInstance() {
        return instance;
    }

    /** The url with its scheme and host replaced by the backend's. */
    public static String toBackend(String url) {
        return System.getProperty("shixipc.backend", "http://127.0.0.1:8360") + url.replaceFirst("^https?://[^/]+", "");
    }

    public void Get(String url, MyCallBack callBack) {
        request(url, null, null, callBack);
    }

    public void Post(String url, Map<String, String> params, MyCallBack callBack) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        request(url, form.toString(), null, callBack);
    }

    /** Saves the file in the app's cache; onSuccess gets its path. */
    public void downloadFile(String url, MyCallBack callBack) {
        File file = new File(Utils.getApp().getExternalCacheDir(), url.substring(url.lastIndexOf('/') + 1));
        request(url, null, file, callBack);
    }

    private void request(String url, String form, File saveTo, MyCallBack callBack) {
        String target = toBackend(url);
        Request request = new Request.Builder().url(target).build();
        ThreadUtils.runOnUiThread(() -> callBack.onLoadingBefore(request));
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                if (form != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream os = conn.getOutputStream()) {
                        os.write(form.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    conn.disconnect();
                    ThreadUtils.runOnUiThread(() -> callBack.onError("HTTP " + code));
                    return;
                }
                try (InputStream in = conn.getInputStream();
                     OutputStream out = saveTo != null ? new FileOutputStream(saveTo) : new ByteArrayOutputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                    String result = saveTo != null ? saveTo.getAbsolutePath() : ((ByteArrayOutputStream) out).toString("UTF-8");
                    ThreadUtils.runOnUiThread(() -> callBack.onSuccess(result));
                }
            } catch (IOException e) {
                ThreadUtils.runOnUiThread(() -> callBack.onFailure(request, e));
            }
        }).start();
    }
}
