package com.qihoo.livecloud.tools;

/**
 * Keeps the cloud control configuration (JSON) of the video SDK; no settings ("net" empty) unless
 * the setting livecloud.cloudcontrol holds the JSON the vendor's control server would send.
 */
public class CloudControlManager {
    private static final CloudControlManager INSTANCE = new CloudControlManager();
    private final String configJson = "{\"net\":{}}";

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    public String getConfigJson() {
        return System.getProperty("livecloud.cloudcontrol", configJson);
    }
}
