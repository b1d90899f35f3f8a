package com.q360.common.module.sender.bean;

/**
 * The encrypted body of a device's OTA reply.
 */
public class FCResOTAEncrypt {
    private String encrypt;

    public String getEncrypt() {
        return encrypt;
    }
}
