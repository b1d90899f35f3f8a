package com.norbelix.mobile.lbs.location.net;

import android.net.wifi.ScanResult;

/**
 * BSSIDs that name no real access point (all zeros, broadcast); such hotspots tell nothing about
 * where the device is.
 */
public class QHBlockListBSSID {

    private static final String[] BLOCKED = {"000000000000", "ffffffffffff"};

    /**
     * Lower case, without separators: "00:1A:2b:.." gives "001a2b..".
     */
    public static String canonicalizeBSSID(String bssid) {
        return bssid == null ? "" : bssid.replaceAll("[:\\-]", "").toLowerCase();
    }

    public static boolean containsCanoBssid(String canoBssid) {
        for (String b : BLOCKED) {
            if (b.equals(canoBssid)) return true;
        }
        return canoBssid.length() != 12;
    }

    public static boolean contains(ScanResult r) {
        return containsCanoBssid(canonicalizeBSSID(r.BSSID));
    }
}
