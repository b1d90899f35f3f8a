package com.qihoo.livecloud.tools;

/**
 * Keeps the cloud control configuration (JSON) of the video SDK; "{}" until one is set.
 */
public class CloudControlManager {
    private static final CloudControlManager INSTANCE = new CloudControlManager();
    private final String configJson = "{}";

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    public String getConfigJson() {
        return configJson;
    }
}
