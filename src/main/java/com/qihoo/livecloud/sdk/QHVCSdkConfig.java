/*
 * Built through its Builder, which fills a single instance field by field and hands that same
 * instance out from build(). The ids come from fields; business id, control URL and the stats
 * switch are read from the options map, and the network type is asked of NetUtil with the stored
 * context on each call.
 */
package com.qihoo.livecloud.sdk;

import android.content.Context;

import com.qihoo.livecloud.tools.NetUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The video SDK's settings: ids, log settings and the option map (QilManager puts
 * enable_cloud_control, qhvc_key_businessid and qhvc_key_log_path into it).
 */
public class QHVCSdkConfig {
    private Context context;
    private String appId;
    private String appVersion;
    private String userId;
    private String machineId;
    private DebugUtils debugUtils;
    private Map<String, Object> options = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getUserId() {
        return userId;
    }

    public String getMachineId() {
        return machineId;
    }

    public String getBusinessId() {
        return option("qhvc_key_businessid");
    }

    public String getGodSeesBsid() {
        return getBusinessId();
    }

    public String getControlUrl() {
        return option("qhvc_key_control_url");
    }

    public boolean getEnableStats() {
        // Stats stay on unless the option's text is exactly "0"; a missing key, "1" or "false" all
        // count as on.
        return !"0".equals(option("enable_stats"));
    }

    public String getNetworkType() {
        return NetUtil.getNetworkTypeName(context);
    }

    /**
     * A missing key or null value gives "" and any other object its String.valueOf text, so the
     * option getters never return null.
     */
    private String option(String key) {
        Object value = options.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public static class Builder {
        private final QHVCSdkConfig config = new QHVCSdkConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setMachineId(String machineId) {
            config.machineId = machineId;
            return this;
        }

        public Builder setDebugUtils(DebugUtils debugUtils) {
            config.debugUtils = debugUtils;
            return this;
        }

        /**
         * Merges into the existing map rather than replacing it, so repeated calls add keys and
         * later values win; null is ignored.
         */
        public Builder setOptions(Map<String, Object> options) {
            if (options != null) {
                config.options.putAll(options);
            }
            return this;
        }

        /**
         * Returns the builder's own instance, so setters called after build still change the
         * returned config.
         */
        public QHVCSdkConfig build() {
            return config;
        }
    }
}
