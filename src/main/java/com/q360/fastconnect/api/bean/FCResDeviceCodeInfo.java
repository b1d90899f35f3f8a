package com.q360.fastconnect.api.bean;

/**
 * A pairing code issued by the cloud.
 */
public class FCResDeviceCodeInfo {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
