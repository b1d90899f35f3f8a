// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
package com.qihoo.cloud.logger.region;

public class CLRegionInfo {
    private String region;
    private int port;

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
