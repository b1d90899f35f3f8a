/*
 * Static entry points that let host pages open the fast-connect flows. The AP/BLE Wi-Fi binding
 * page and the device upgrade page are opened through FastConnectNavigator, while LAN scanning
 * goes to the config service obtained from ServiceHub.
 */
package com.q360.fastconnect.api;

import android.app.Activity;

import androidx.annotation.Keep;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.manager.ServiceHub;

/**
 * 跳转控制类。上游服务自己实现页面，可以直接用此类作为跳转到对应配网流程
 */
@Keep
public class FCJumpCenter {

    /**
     * 跳转至AP/BLE配网页
     */
    public static void gotoWiFiBindPageFromAPOrBle(Activity activity, ScanDeviceInfo scanDeviceInfo) {
        FastConnectNavigator.startOdWifiFragment(activity, scanDeviceInfo, 0, 0, false);
    }

    /**
     * 设备升级
     */
    public static void gotoDeviceUpgradePage(Activity activity, String deviceId, String deviceName) {
        FastConnectNavigator.gotoDeviceUpgradePage(activity, deviceId, deviceName);
    }

    public static void gotoLanScanActivity(Activity activity, DeviceConfInfo2 deviceConfInfo2) {
        // FcApiImpl.connectDeviceAllMode calls this with a null DeviceConfInfo2 for Ethernet, so
        // the config service may receive null here.
        ServiceHub.getConfigService().showDeviceConfig(activity, deviceConfInfo2);
    }

}
