/*
 * Maps a Wi-Fi capabilities string to a WifiSecurity value.
 */
package com.q360.common.module.security;

import com.q360.common.module.wifi.WifiSecurity;

/**
 * 加密方式解析
 */
public class SecurityTypeParser {
    public static WifiSecurity parseSecurityType(String capabilities) {
        if (capabilities == null) {
            capabilities = "";
        }
        // The check ignores case and looks for WPA before WEP, so "[WPA2-PSK][WEP]" gives WPA.
        // Null, empty or unmatched input gives OPEN.
        if (capabilities.toUpperCase().contains("WPA")) {
            return WifiSecurity.WPA;
        } else if (capabilities.toUpperCase().contains("WEP")) {
            return WifiSecurity.WEP;
        } else {
            return WifiSecurity.OPEN;
        }
    }
}
