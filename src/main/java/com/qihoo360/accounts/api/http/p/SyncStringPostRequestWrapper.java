/*
 * Posts an rpc's signed body to the server URL with its cookies and returns the answer text
 * decoded as UTF-8. Cookies set by a successful answer are stored by name for getCookie. Each
 * failure ends as HttpRequestException: 20106 for a status other than 200, 20107 for any I/O
 * error, a timeout included. The connection is closed on every path.
 */
package com.qihoo360.accounts.api.http.p;

import android.content.Context;

import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.api.http.HttpRequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one HTTP client of the account API: posts an rpc to the server and keeps the cookies the
 * answer sets. requestString blocks; run it off the main thread.
 */
public class SyncStringPostRequestWrapper {

    private final UserCenterRpc mRpc;
    private final Map<String, String> mCookie = new HashMap<>();

    public SyncStringPostRequestWrapper(Context context, UserCenterRpc rpc) {
        mRpc = rpc;
    }

    public String requestString() throws HttpRequestException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(UserCenterRpc.serverUrl()).openConnection();
            // Connect and read may each wait up to 15 seconds before the I/O error path is taken.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String cookie = mRpc.getCookieHeader();
            // An rpc with no cookies sends no Cookie header.
            if (!cookie.isEmpty()) {
                conn.setRequestProperty("Cookie", cookie);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(mRpc.getBody().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Not an IOException, so the catch below lets it pass and it keeps its code.
                throw new HttpRequestException(20106, "http status " + code);
            }
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                // Matched ignoring case; the status line's null key never matches. A later cookie
                // of the same name overwrites an earlier one.
                if (!"Set-Cookie".equalsIgnoreCase(h.getKey())) continue;
                for (String header : h.getValue()) {
                    for (HttpCookie c : HttpCookie.parse(header)) {
                        mCookie.put(c.getName(), c.getValue());
                    }
                }
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpRequestException(20107, e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    public Map<String, String> getCookie() {
        return mCookie;
    }
}
