package com.q360.fastconnect.api.bean;

/**
 * Features a host turns on per product key.
 */
public class ServiceInfo {
    public String pk;
    public boolean isOfflineOTA;
    public boolean isUploadLog;
}
