/*
 * Callback pair reporting whether a requested Wi-Fi network became available.
 */
package com.q360.common.module.wifi;

import android.net.Network;

public interface WifiNetworkListener {
    void onAvailable(Network network);

    void onUnavailable();
}
