/*
 * Holds the fast-connect SDK settings and is created only through the nested Builder. The Builder
 * starts with defaults: a 45-second auto-scan interval, a sound format with a 48000 sample rate
 * and one send, one DeviceCodeMatcher, the prefix "FCxx", an empty feature-service list and dev
 * mode off. Callers override these with chained setters, and build then writes every builder field
 * into a new QFCConfig. The config exposes getters only, and its list fields are handed over by
 * reference rather than copied.
 */
package com.q360.fastconnect.api;

import androidx.annotation.NonNull;

import com.q360.common.module.api.bean.StyleFormat;
import com.q360.fastconnect.api.bean.ServiceInfo;
import com.q360.fastconnect.api.interfaces.AutoScanConnectListener;
import com.q360.fastconnect.api.interfaces.IParameterProvider;
import com.q360.fastconnect.api.logic.ota.UpgradeConfig;
import com.q360.fastconnect.api.logic.scan.DeviceCodeMatcher;
import com.q360.fastconnect.api.logic.scan.IScanMatcher;
import com.qihoo.local.logger.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速连接SDK配置类
 * 用于配置SDK的各种参数，包括应用信息、音频格式、自动扫描设置等
 */
public class QFCConfig {

    /**应用密钥*/
    private String appKey;
    /**应用秘密*/
    private String appSecret;
    /**自动扫描配网间隔时间（秒）*/
    private int interval;
    /**弹出对话框白名单列表*/
    private List<String> popWhiteList;
    /**弹出对话框黑名单列表*/
    private List<String> popBlackList;
    /**参数提供者*/
    private IParameterProvider userInfoProvider;
    /**自动扫描连接监听器*/
    private AutoScanConnectListener autoScanConnectListener;
    /**支持的绑定列表*/
    private List<String> supportBindList;
    /**音频格式对象*/
    private SoundFormat soundFormat;
    /**组件样式格式*/
    private StyleFormat styleFormat;
    /**应用名称*/
    private String appName;
    /**扫描匹配器列表*/
    private List<IScanMatcher> scanMatchers = new ArrayList<>();
    /**升级配置*/
    private UpgradeConfig upgradeConfig;
    /**全部设备扫描前缀*/
    private String allDeviceSmartPrefix;
    /**特征服务列表*/
    private List<ServiceInfo> featureServices;
    /**开发模式是否启用*/
    private boolean devModeEnable;

    // Configuration getters
    public boolean isDevModeEnable() { return devModeEnable; }
    /**
     * Returns the empty list from the Builder unless setFeatureServices replaced it.
     */
    public List<ServiceInfo> getFeatureServices() { return featureServices; }
    /**
     * Returns "FCxx" unless setAllDeviceSmartPrefix replaced it, which may include null.
     */
    public String getAllDeviceSmartPrefix() { return allDeviceSmartPrefix; }
    /**
     * Stays null until setUpgradeConfig is called, because the Builder sets no default.
     */
    public UpgradeConfig getUpgradeConfig() { return upgradeConfig; }

    /**
     * Returns the Builder's own list, which holds the default DeviceCodeMatcher first and then
     * each distinct added matcher in the order it was added.
     */
    public List<IScanMatcher> getScanMatchers() {
        return scanMatchers;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Null unless a non-null style was given, because the Builder has no default style.
     */
    public StyleFormat getStyleFormat() {
        return styleFormat;
    }

    /**
     * Never null through the Builder, because the default exists and null arguments are ignored.
     */
    public SoundFormat getSoundFormat() {
        return soundFormat;
    }

    public List<String> getSupportBindList() {
        return supportBindList;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Seconds between auto-scan attempts, and never below 45 because setAutoScanInterval raises
     * smaller values.
     */
    public int getInterval() {
        return interval;
    }

    public IParameterProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public AutoScanConnectListener getAutoScanConnectListener() {
        return autoScanConnectListener;
    }

    /**
     * Private, so Builder.build is the only way to create an instance, and it fills the fields
     * directly.
     */
    private QFCConfig() {
    }

    /**
     * 配置构建器类
     * 用于构建QFCConfig对象
     */
    public static class Builder {
        /**应用名称*/
        private String appName;
        /**应用密钥*/
        private String appKey;
        /**应用秘密*/
        private String appSecret;
        /**自动扫描配网间隔时间（秒），默认45秒*/
        private int autoScanInterval = 45;
        /**弹出对话框白名单列表*/
        private List<String> popWhiteList = new ArrayList<>();
        /**弹出对话框黑名单列表*/
        private List<String> popBlackList = new ArrayList<>();
        /**支持的绑定列表*/
        private List<String> supportBindList = new ArrayList<>();
        /**自动扫描连接监听器*/
        private AutoScanConnectListener autoScanConnectListener;
        /**参数提供者*/
        private IParameterProvider userInfoProvider;
        /**音频格式对象*/
        private SoundFormat soundFormat = new SoundFormat.Builder().setSampleRate(48000).setSendCount(1).build();
        /**组件样式格式*/
        private StyleFormat styleFormat;
        /**扫描匹配器列表*/
        private List<IScanMatcher> scanMatchers = new ArrayList<>();
        /**升级配置*/
        private UpgradeConfig upgradeConfig;
        /**全部设备扫描前缀*/
        private String allDeviceSmartPrefix;
        /**特征服务列表*/
        private List<ServiceInfo> featureServices;
        /**开发模式是否启用*/
        private boolean devModeEnable;

        /**
         * 默认构造函数
         * 初始化默认的扫描匹配器及其他默认值
         */
        public Builder() {
            // Seeds the matcher list so that every config has DeviceCodeMatcher ahead of any
            // matcher passed to addScanMatcher.
            this.scanMatchers.add(new DeviceCodeMatcher());
            // Default prefix. setAllDeviceSmartPrefix overwrites it without a null check.
            this.allDeviceSmartPrefix = "FCxx";
            this.featureServices = new ArrayList<>();
            this.devModeEnable = false;
        }

        /**
         * 构建QFCConfig对象
         * @return QFCConfig实例
         */
        public QFCConfig build() {
            // The fields are assigned straight from the builder, so building twice from one
            // Builder gives configs that share the same list objects. Matchers added to this
            // builder after build also show up in configs already built.
            QFCConfig config = new QFCConfig();
            config.appKey = appKey;
            config.appSecret = appSecret;
            // The builder's autoScanInterval is stored under the config's interval field, which
            // getInterval reads.
            config.interval = autoScanInterval;
            config.popBlackList = popBlackList;
            config.popWhiteList = popWhiteList;
            config.supportBindList = supportBindList;
            config.autoScanConnectListener = autoScanConnectListener;
            config.userInfoProvider = userInfoProvider;
            config.soundFormat = soundFormat;
            config.styleFormat = styleFormat;
            config.appName = appName;
            config.scanMatchers = scanMatchers;
            config.upgradeConfig = upgradeConfig;
            config.allDeviceSmartPrefix = allDeviceSmartPrefix;
            config.featureServices = featureServices;
            config.devModeEnable = devModeEnable;
            return config;
        }

        /**
         * 设置开发模式启用状态
         * @param devModeEnable 开发模式是否启用
         * @return Builder实例
         */
        public Builder setDevModeEnable(@NonNull boolean devModeEnable) {
            this.devModeEnable = devModeEnable;
            return this;
        }

        /**
         * 设置特征服务列表
         * @param featureServices 特征服务列表
         * @return Builder实例
         */
        public Builder setFeatureServices(@NonNull List<ServiceInfo> featureServices) {
            // Stored as given with no null check, so a null argument would replace the default
            // empty list and make getFeatureServices return null.
            this.featureServices = featureServices;
            return this;
        }

        /**
         * 设置升级配置
         * @param upgradeConfig 升级配置对象
         * @return Builder实例
         */
        public Builder setUpgradeConfig(@NonNull UpgradeConfig upgradeConfig) {
            this.upgradeConfig = upgradeConfig;
            return this;
        }

        /**
         * 添加扫描匹配器
         * @param matcher 扫描匹配器
         * @return Builder实例
         */
        public Builder addScanMatcher(@NonNull IScanMatcher matcher) {
            // The matcher is passed to Utils.checkNotNull first. Duplicates are found with
            // List.contains, which uses equals, so a matcher equal to one already present,
            // including the default one, is not added a second time.
            Utils.checkNotNull(matcher);
            if (!scanMatchers.contains(matcher)) {
                scanMatchers.add(matcher);
            }
            return this;
        }

        /**
         * 设置应用名称
         * @param appName 应用名称
         * @return Builder实例
         */
        public Builder setAppName(String appName) {
            // No null check, and the default is null, so the config keeps whatever is passed.
            this.appName = appName;
            return this;
        }

        /**
         * 设置组件样式格式
         * @param styleFormat 样式格式
         * @return Builder实例
         */
        public Builder setStyleFormat(StyleFormat styleFormat) {
            // A null argument is ignored and the earlier value stays.
            if (styleFormat != null) {
                this.styleFormat = styleFormat;
            }
            return this;
        }

        /**
         * 设置音频格式
         * @param soundFormat 音频格式对象
         * @return Builder实例
         */
        public Builder setSoundFormat(SoundFormat soundFormat) {
            // A null argument is ignored, so the default format with a 48000 sample rate and one
            // send survives it.
            if (soundFormat != null) {
                this.soundFormat = soundFormat;
            }
            return this;
        }

        /**
         * 设置应用密钥
         * @param appKey 应用密钥
         * @return Builder实例
         */
        public Builder setAppKey(@NonNull String appKey) {
            // Stored as given. There is no default, so getAppKey returns null until this is
            // called.
            this.appKey = appKey;
            return this;
        }

        /**
         * 设置应用秘密
         * @param appSecret 应用秘密
         * @return Builder实例
         */
        public Builder setAppSecret(@NonNull String appSecret) {
            // Stored as given. There is no default, so getAppSecret returns null until this is
            // called.
            this.appSecret = appSecret;
            return this;
        }

        /**
         * 设置自动扫描间隔时间
         * @param autoScanInterval 间隔时间（秒），最小45秒
         * @return Builder实例
         */
        public Builder setAutoScanInterval(int autoScanInterval) {
            // Clamps the interval to a floor of 45 seconds. For example, 30, 0 and -5 all become
            // 45, while 60 stays 60.
            if (autoScanInterval < 45) {
                autoScanInterval = 45;
            }
            this.autoScanInterval = autoScanInterval;
            return this;
        }

        /**
         * 设置弹出黑名单列表
         * @param popBlackList 黑名单列表
         * @return Builder实例
         */
        @Deprecated
        public Builder setPopBlackList(List<String> popBlackList) {
            // A null argument keeps the current list. A non-null list is stored by reference and
            // later passed unchanged into the config.
            if (popBlackList != null) {
                this.popBlackList = popBlackList;
            }
            return this;
        }

        /**
         * 设置弹出白名单列表
         * @param popWhiteList 白名单列表
         * @return Builder实例
         */
        @Deprecated
        public Builder setPopWhiteList(List<String> popWhiteList) {
            // Same rule as the black list: null keeps the current list and a non-null list is
            // shared by reference.
            if (popWhiteList != null) {
                this.popWhiteList = popWhiteList;
            }
            return this;
        }

        /**
         * 设置自动扫描连接监听器
         * @param autoScanConnectListener 自动扫描连接监听器
         * @return Builder实例
         */
        public Builder setAutoScanConnectListener(@NonNull AutoScanConnectListener autoScanConnectListener) {
            // The default is null, so the config carries no listener until this is called.
            this.autoScanConnectListener = autoScanConnectListener;
            return this;
        }

        /**
         * 设置用户信息提供者
         * @param userInfoProvider 用户信息提供者
         * @return Builder实例
         */
        public Builder setUserInfoProvider(@NonNull IParameterProvider userInfoProvider) {
            // The default is null, so getUserInfoProvider returns null until this is called.
            this.userInfoProvider = userInfoProvider;
            return this;
        }

        /**
         * 设置支持的绑定列表
         * @param supportBindList 支持的绑定列表
         * @return Builder实例
         */
        public Builder setSupportBindList(List<String> supportBindList) {
            // A null argument keeps the default empty list, so getSupportBindList never returns
            // null through this Builder.
            if (supportBindList != null) {
                this.supportBindList = supportBindList;
            }
            return this;
        }

        /**
         * 设置全部设备扫描前缀
         * @param allDeviceSmartPrefix 扫描前缀字符串
         * @return Builder实例
         */
        public Builder setAllDeviceSmartPrefix(String allDeviceSmartPrefix) {
            // Unlike most setters here, null is accepted and replaces the "FCxx" default.
            this.allDeviceSmartPrefix = allDeviceSmartPrefix;
            return this;
        }
    }
}
