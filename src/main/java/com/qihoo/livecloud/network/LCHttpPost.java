/*
 * Each post() starts a new thread that builds the form from the param's post parameters, opens the
 * connection with 10-second connect and read timeouts, adds the param's headers, writes the body
 * and reads the reply. The callback runs on that worker thread, not on the caller's.
 */
package com.qihoo.livecloud.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs the form of a LiveCloudHttpParam on its own thread. The body of a 200 reply goes to
 * onSuccess; any other reply gives onFailed with the HTTP status and the body, no reply -1.
 */
public class LCHttpPost {
    private final String url;
    private final LiveCloudHttpParam param;
    private final HttpCallBack callBack;

    public LCHttpPost(String url, LiveCloudHttpParam param, HttpCallBack callBack) {
        this.url = url;
        this.param = param;
        this.callBack = callBack;
    }

    public void post() {
        new Thread(this::run, "LCHttpPost").start();
    }

    private void run() {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Fields are joined with '&' only between pairs; String.valueOf turns a null value
            // into "null" before encoding, while a null key makes encode throw and ends in
            // onFailed(-1).
            for (Map.Entry<String, String> e : param.getPostParameter().entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Applied after the default Content-Type, so a header of the same name in the param
            // replaces it.
            for (Map.Entry<String, String> e : param.getRequestProperty().entrySet()) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // A non-200 reply's body comes from the error stream, which can be null when the
            // server sent none; the body then stays empty.
            InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(body);
                in.close();
            }
            if (code == 200) {
                callBack.onSuccess(body.toString("UTF-8"));
            } else {
                callBack.onFailed(code, body.toString("UTF-8"));
            }
        } catch (Exception e) {
            // Any exception, such as a failed connect, a timeout or an encoding failure, reports
            // code -1; String.valueOf turns a null message into "null".
            callBack.onFailed(-1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
