/*
 * Wraps ConnectivityManager's default-network callback, so callers subclass one plain listener and
 * override only the events they care about.
 */
package com.qihoo.report.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Tells a listener when the default network comes, changes or goes.
 */
public class NetworkMonitor {

    /**
     * Every method is empty, so a subclass overrides only the ones it needs.
     */
    public static class SimpleNetworkListener {
        public void onAvailable() {
        }

        public void onNetworkChanged(boolean available, int type) {
        }

        public void onNetworkLost(boolean available, int type) {
        }
    }

    public static void register(Context context, final SimpleNetworkListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // No Network object is passed on; the listener learns only that a default network
                // exists.
                listener.onAvailable();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities caps) {
                // Wi-Fi is reported when the network has that transport. Any other transport,
                // Ethernet for example, is reported as mobile, and available is always true here.
                listener.onNetworkChanged(true, caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE);
            }

            @Override
            public void onLost(Network network) {
                // Sends available false and type -1, since no network remains to have a type.
                listener.onNetworkLost(false, -1);
            }
        });
    }
}
