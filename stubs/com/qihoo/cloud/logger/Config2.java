// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
package com.qihoo.cloud.logger;

import com.qihoo.cloud.logger.region.CLRegionInfo;

public class Config2 {
    private String appKey;
    private String appSecret;
    private CLRegionInfo regionInfo;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setRegionInfo(CLRegionInfo regionInfo) {
        this.regionInfo = regionInfo;
    }
}
