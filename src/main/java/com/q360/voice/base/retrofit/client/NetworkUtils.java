/*
 * Static network helpers backed by the system ConnectivityManager.
 */
package com.q360.voice.base.retrofit.client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static int TIMEOUT = 3 * 1000;

    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_ETHERNET = 3;
    public static int TYPE_OTHER = 4;


    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a ConnectivityManager exists and its active network is present
        // and reports available; with no active network it returns false.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        }
        return false;
    }



}
