package com.q360.common.module.api;

import androidx.annotation.Keep;

/**
 * How a device reaches the network; desc is the connect_method value the cloud sends.
 */
@Keep
public enum ConnectMode {
    WiFi("wifi"),
    Ethernet("ethernet"),
    WiFi_Ethernet("wifi_ethernet"),
    MobileNetwork("4g"),
    Ble("ble");

    private final String desc;

    ConnectMode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
