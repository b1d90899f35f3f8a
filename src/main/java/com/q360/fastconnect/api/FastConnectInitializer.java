/*
 * Sets up the fast-connect module from a QFCConfig. init stores the config in a static field and
 * then, in a fixed order, sets the test environment flag, gives the scan prefixes and auto-scan
 * listener to the FcApiImpl singleton, and passes the app key, user info provider and sound format
 * to SessionConfig. It then applies the region config, starts logging, fetches the server time and
 * restores saved ignore entries. initCommonModule reads the static field, so config must be
 * assigned first, and FcApiImpl.startAutoScan later reads its interval from the same field.
 */
package com.q360.fastconnect.api;

import com.q360.common.module.ApiPaths;
import com.q360.common.module.LogPrinter;
import com.q360.voice.base.AppHolder;
import com.q360.common.module.gson.GsonHelper;
import com.q360.fastconnect.api.bean.IgnoreDevice;
import com.q360.fastconnect.api.logic.RegionConfigurator;
import com.q360.fastconnect.api.logic.guide.IgnoreDeviceStore;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;
import com.q360.fastconnect.utils.DeviceInfo;
import com.q360.voice.base.common.config.SessionConfig;
import com.q360.voice.base.common.utils.CollectionUtils2;

import java.util.List;

/**
 * 快速配网模块初始化类
 */
public class FastConnectInitializer {

    public static QFCConfig config;

    /**
     * Calling init again replaces the stored config and runs every step again.
     */
    public static void init(QFCConfig config) {
        // 保存SDK配置
        FastConnectInitializer.config = config;
        // 初始化通用模块
        initCommonModule();

        // 初始化扫描规则匹配设置
        initScanSettings(config);
        // 初始化声波
        initVoiceSdk(config);

        // 应用区域配置
        initGuideStore();

        // 初始化网络请求和日志
        initNetworkAndLog();
    }

    /**
     * 初始化通用模块
     */
    public static void initCommonModule() {
        // 是否启用开发模式
        ApiPaths.EnvConfig.testEnv = config.isDevModeEnable();
    }

    /**
     * 初始化网络请求和日志
     */
    private static void initNetworkAndLog() {
        LogPrinter.init(AppHolder.getApplication(), config.isDevModeEnable(), null);
        // 获取服务器时间
        FCNetFetchConfigure.getInstance().fetchServerTime();

        // 恢复本地已保存的IgnoreDevice
        restoreIgnoreDevices();


        LogPrinter.i(String.format("SDK初始化完成 SDK Version:%s, Phone Info:%s",
                QHFastConnectManager.getInstance().getVersion(),
                DeviceInfo.getDeviceInfo()));
    }

    private static void restoreIgnoreDevices() {
        // The list is loaded from the same key that FcApiImpl.addIgnoreDevice saves under; a
        // missing or empty list skips the restore and the log.
        List<IgnoreDevice> devices = (List<IgnoreDevice>) new IgnoreDeviceStore().load("ignore_device_list");
        if (!CollectionUtils2.isNullOrEmpty(devices)) {
            for (int i = 0; i < devices.size(); i++) {
                // Each addIgnoreDevice call also re-sorts, caps and saves the whole list, so
                // restoring n entries can write the store up to n times.
                IgnoreDevice ignoreDevice = devices.get(i);
                // 恢复到内存中
                FcApiImpl.getInstance().addIgnoreDevice(ignoreDevice.expireTime, ignoreDevice.id);
            }
            LogPrinter.i("IgnoreDeviceMap", "恢复本地已绑定的数据：" + GsonHelper.getInstance().toJson(devices));
        }
    }


    /**
     * 应用区域配置
     */
    private static void initGuideStore() {
        new RegionConfigurator()
                .applyRegionConfig();
    }


    /**
     * 初始化声波
     */
    private static void initVoiceSdk(QFCConfig sdkConfig) {
        SessionConfig.getInstance().setParameterProvider(sdkConfig.getUserInfoProvider());
        String appKey = sdkConfig.getAppKey();
        SessionConfig.getInstance().setAppKey(appKey);
        SessionConfig.getInstance().setSoundFormat(sdkConfig.getSoundFormat());
    }


    /**
     * 初始化扫描设备前缀规则
     */
    private static void initScanSettings(QFCConfig sdkConfig) {
        List<String> supportBindList = sdkConfig.getSupportBindList();
        FcApiImpl.getInstance().setScanPrefixes(supportBindList);
        FcApiImpl.getInstance().setAutoScanConnectListener(sdkConfig.getAutoScanConnectListener());

    }
}
