/*
 * Names the active network by its NetworkInfo type name in lower case. Each missing step (no
 * context, no ConnectivityManager, no active network or no name) returns the same "unknow" text,
 * so callers can compare against one fallback.
 */
package com.qihoo.livecloud.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
    /**
     * "wifi", "mobile" and so on for the active network, "unknow" without one.
     */
    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return "unknow";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        String name = info == null ? null : info.getTypeName();
        return name == null ? "unknow" : name.toLowerCase();
    }
}
