/*
 * Holds a region code and three port numbers, which default to "cn", 443, 443 and 80.
 */
package com.q360.fastconnect.api.bean;

import android.text.TextUtils;

public class RegionInfo {

    private String region = "cn";

    private int fc_port = 443;
    private int iot_tls_port = 443;
    private int iot_port = 80;


    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        // Null or empty text leaves the current region, so it never becomes empty.
        if (!TextUtils.isEmpty(region)) {
            this.region = region;
        }
    }

    public int getFc_port() {
        return fc_port;
    }

    /**
     * Example: 0 stores 443, and 8443 stores 8443. Negative values pass through unchanged.
     */
    public void setFc_port(int fc_port) {
        if (fc_port == 0) {
            fc_port = 443;
        }
        this.fc_port = fc_port;
    }

    public int getIot_tls_port() {
        return iot_tls_port;
    }

    public void setIot_tls_port(int iot_tls_port) {
        // Unlike setFc_port, zero is stored as given.
        this.iot_tls_port = iot_tls_port;
    }

    public int getIot_port() {
        return iot_port;
    }

    public void setIot_port(int iot_port) {
        this.iot_port = iot_port;
    }
}
