/*
 * Wraps the system Wi-Fi service to report whether Wi-Fi is on and to read the current connection.
 * The constructor stores managers from the application context in static fields, so all instances
 * share whichever managers were set last. Both queries return false or null when no Wi-Fi manager
 * was obtained.
 */
package com.q360.common.module.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 类功能说明：WifiHelper 类
 */

public class WifiHelper {
    public Context mContext;
    public static WifiManager wifiManager;
    public static ConnectivityManager connectivityManager;

    public WifiHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
        wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        connectivityManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public WifiInfo getConnectionInfo() {
        if (wifiManager != null) {
            return wifiManager.getConnectionInfo();
        }
        return null;
    }
}
