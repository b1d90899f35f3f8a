/*
 * Reporter network helpers: one counts an upload attempt in the statistics, the other checks
 * whether the active network offers internet.
 */
package com.qihoo.report.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.qihoo.report.core.stats.StatsCollector;

public class NetState {

    /**
     * Counts an upload attempt in the statistics.
     */
    public static void recordAttempt(Context context) {
        // The count stays in memory until StatsCollector.flush writes it.
        StatsCollector.increment("upload_attempt");
    }

    public static boolean isAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Only the network's declared capability is checked; no server is contacted.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
