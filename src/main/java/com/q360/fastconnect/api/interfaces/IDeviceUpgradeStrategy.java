package com.q360.fastconnect.api.interfaces;

import androidx.annotation.Keep;

/**
 * 升级相关业务的逻辑接口
 */
@Keep
public interface IDeviceUpgradeStrategy {

    /**
     * 仅下载
     *
     * @param ssid
     * @param iDeviceUpgradePageProxy
     */
    void onDownloadOnly(String ssid, IDeviceUpgradePageProxy iDeviceUpgradePageProxy);


    /**
     * 单个页面结束
     */
    void onPageFinished();
}
