/*
 * Carries the SDK start-up settings (app key, app secret, an optional fast-connect hook and a log
 * directory) and is built through the nested Builder. The outer class has no setters, so its
 * values are fixed once build() copies them in. Fields never set on the Builder stay null.
 * NeedOpenFastConnect is an abstract hook whose init method receives the FastNet section of a
 * ConfigBean.
 */
package com.qihoo.qiotlink.config;

import com.qihoo.qiotlink.bean.ConfigBean;

/**
 * 配置参数，sdk需要的参数
 */
public class QIotLinkInitConfig {
    // sdk需要的appKey
    private String appKey;
    // sdk需要的秘钥
    private String appSecret;
    // sdk用于需要配网的
    private NeedOpenFastConnect openFastConnect;

    // 日志存放位置
    private String logRootPath;

    public String getAppKey() {
        return appKey;
    }

    public String getLogRootPath() {
        return logRootPath;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public NeedOpenFastConnect getOpenFastConnect() {
        return openFastConnect;
    }

    /**
     * Each setter returns this so calls can be chained; nothing is validated, and build() accepts
     * any subset of values.
     */
    public static class Builder {
        private String appKey;
        private String appSecret;
        private NeedOpenFastConnect openFastConnect;
        private String logRootPath;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * 设置是否支持快速配网
         * 如果不支持快速配网，无需调用些方法，sdk默认不支持
         */
        public Builder setNeedFastConnect(NeedOpenFastConnect openFastConnect) {
            this.openFastConnect = openFastConnect;
            return this;
        }

        /**
         * 设置动态库日志存放的地位。
         * 不设置，动态库日志默认存放在SDCard
         */
        public Builder setLogRootPath(String logRootPath) {
            this.logRootPath = logRootPath;
            return this;
        }

        /**
         * Every call returns a new config holding the Builder's current values. Later setter calls
         * on this Builder do not change configs already built, though any NeedOpenFastConnect
         * object is shared by reference.
         */
        public QIotLinkInitConfig build() {
            QIotLinkInitConfig config = new QIotLinkInitConfig();
            config.appKey = appKey;
            config.appSecret = appSecret;
            config.openFastConnect = openFastConnect;
            config.logRootPath = logRootPath;
            return config;
        }
    }

    /**
     * Static nested class, so subclasses need no outer instance. A null openFastConnect in the
     * config means no hook was supplied.
     */
    public static abstract class NeedOpenFastConnect {
        public abstract void init(ConfigBean.Data.FastNet fastNet);
    }
}
