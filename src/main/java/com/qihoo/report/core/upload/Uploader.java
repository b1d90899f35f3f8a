/*
 * Posts the stored statistics file as one JSON request and deletes it when the answer is 2xx. init
 * creates the single instance, whose store file StatsCollector.flush also writes, so both work on
 * the same file.
 */
package com.qihoo.report.core.upload;

import android.content.Context;

import com.qihoo.report.core.ReportConfig;
import com.qihoo.report.core.util.Logger;
import com.qihoo.report.core.util.PrefsStore;
import com.qihoo.report.core.util.PrefsUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends the stored statistics as JSON to ReportConfig.uploadUrl and clears them once the server
 * took them (HTTP 2xx). Without an upload address they stay stored.
 */
public class Uploader {

    public static Uploader instance;
    private static volatile boolean busy;

    public final File store;

    private Uploader(Context context) {
        // The file is files/report/stats in the app's private files folder.
        store = PrefsUtil.getPrefs(context, "stats");
    }

    public static synchronized void init(Context context) {
        // Keeps the application context, so the instance does not hold on to the caller's
        // Activity.
        if (instance == null) {
            instance = new Uploader(context.getApplicationContext());
        }
    }

    public static boolean isBusy(Context context) {
        return busy;
    }

    public void upload() throws IOException {
        String url = ReportConfig.uploadUrl;
        String stats = PrefsStore.readString(store);
        // Nothing is sent without an address, or when readString gives null because no file exists
        // yet.
        if (url == null || stats == null) {
            return;
        }
        busy = true;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(stats.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            Logger.info("Uploader", "upload " + code);
            // Integer division keeps the hundreds digit: 204/100 is 2 and is kept as success,
            // while 404/100 is 4, so the file stays for a later try.
            if (code / 100 == 2) {
                store.delete();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Reset in finally, so a failed connect or write does not leave the flag set.
            busy = false;
        }
    }
}
