/*
 * Holds the string fields sn, fc_ver and event, an int ble_len and an untyped extend value behind
 * plain getters and setters. getExtString exposes extend as text only when it really is a String,
 * so callers never get null from it.
 */
package com.q360.fastconnect.api.bean;

public class FCDeviceInfo {

    private String sn;
    private String fc_ver;
    private String event;
    private int ble_len;
    private Object extend;

    public String getExtString() {
        // Example: extend = "abc" returns "abc"; extend = 5 or null falls through and returns "".
        if (extend instanceof String) {
            return extend.toString();
        }
        return "";
    }

    public int getBle_len() {
        return ble_len;
    }

    public void setBle_len(int ble_len) {
        this.ble_len = ble_len;
    }

    public Object getExtend() {
        return extend;
    }

    public void setExtend(Object extend) {
        this.extend = extend;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getFc_ver() {
        return fc_ver;
    }

    public void setFc_ver(String fc_ver) {
        this.fc_ver = fc_ver;
    }

    public static class ExtendBean {
        public String ext;
    }
}
