package com.qihoo.livecloud.tools;

/**
 * Keeps the cloud control configuration (JSON) of the video SDK; no settings ("net" empty) until one is set.
 */
public class CloudControlManager {
    private static final CloudControlManager INSTANCE = new CloudControlManager();
    private final String configJson = "{\"net\":{}}";

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    public String getConfigJson() {
        return configJson;
    }
}
