package com.norbelix.mobile.lbs.location.net;

import android.net.wifi.ScanResult;

/**
 * SSIDs whose owners opt out of location use ("_nomap" suffix), and hidden networks.
 */
public class QHBlockListSSID {

    public static boolean contains(ScanResult r) {
        return r.SSID == null || r.SSID.isEmpty() || r.SSID.endsWith("_nomap");
    }
}
