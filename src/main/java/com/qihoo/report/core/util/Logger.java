/*
 * Logs under the single tag "Report", putting the caller's tag in front of each message. It also
 * holds three helpers: the stored upload interval, a one-thread executor and a Wi-Fi check.
 */
package com.qihoo.report.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.qihoo.report.core.ReportSettings;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Log lines of the reporter (tag "Report"), and the small helpers its timer asks for.
 */
public class Logger {

    private static final String TAG = "Report";

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(TAG, tag + ": " + msg, t);
    }

    /**
     * The stored interval for the key, in seconds; 300 unless set.
     */
    public static long getUploadInterval(Context context, ReportSettings.Key key) {
        // Looks up the enum's name, for example L5, in the "report" preferences. The value must
        // have been stored with putLong for getLong to read it.
        return PrefsUtil.getSettings(context).getLong(key.name(), 300);
    }

    public static ExecutorService newUploadExecutor() {
        // Each call makes a new executor with one worker thread, so its tasks run one at a time in
        // submit order.
        return Executors.newSingleThreadExecutor();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // False when no capabilities come back. A network counts only if Wi-Fi is among its
        // transports.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
