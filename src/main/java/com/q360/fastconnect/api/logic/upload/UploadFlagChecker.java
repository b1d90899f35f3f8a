/*
 * Decides whether log upload and offline OTA are enabled for one device configuration. Both checks
 * use the same rule: if the global feature-service list has an entry whose pk equals the device's
 * product key, that entry's flag decides; otherwise the device's own flag must equal 1.
 */
package com.q360.fastconnect.api.logic.upload;

import android.text.TextUtils;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.FastConnectInitializer;
import com.q360.fastconnect.api.bean.ServiceInfo;

public class UploadFlagChecker {

    private DeviceConfInfo2 deviceInfo;

    public UploadFlagChecker(DeviceConfInfo2 deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /*
     * 判断是否允许上传日志
     * 上传日志功能启用条件：
     *  FastConnectInitializer.config包含设备，且为true；
     *  或未包含该设备时，upload_log_flag为1。
     */
    public boolean isUploadLogEnabled() {
        boolean isEnabled = false;
        // Missing device info always means disabled.
        if (deviceInfo == null) {
            return isEnabled;
        }
        // A missing or empty list skips the search and uses the device flag directly.
        if (FastConnectInitializer.config.getFeatureServices() == null || FastConnectInitializer.config.getFeatureServices().isEmpty()) {
            isEnabled = isDeviceInfoEnabled(deviceInfo);
        } else {
            ServiceInfo serviceInfo = null;
            for (ServiceInfo info: FastConnectInitializer.config.getFeatureServices()) {
                // Null entries are skipped and the first matching pk wins, so later duplicates
                // have no effect.
                if (info == null) continue;
                // TextUtils.equals treats two nulls as equal, so an entry with a null pk matches a
                // device whose product key is null.
                if (TextUtils.equals(info.pk, deviceInfo.getProduct_key())) {
                    serviceInfo = info;
                    break;
                }
            }
            if (serviceInfo != null) {
                // A matching entry decides even when its flag is false, and the device flag is
                // then never consulted.
                isEnabled = serviceInfo.isUploadLog;
            } else {
                isEnabled = isDeviceInfoEnabled(deviceInfo);
            }
        }
        return isEnabled;
    }

    /**
     * 基于机型信息判断是否允许上传日志
     */
    private boolean isDeviceInfoEnabled(DeviceConfInfo2 deviceInfo) {
        if (deviceInfo == null) {
            return false;
        }

        // Only exactly 1 enables; 0, 2 or negative values all disable.
        if(deviceInfo.getUpload_log_flag() != 1) {
            return false;
        }
        return true;
    }

    /*
     *  是否允许OTA升级
     *  离线OTA启用条件：
     *  FastConnectInitializer.config包含设备，且为true；
     *  或未包含该设备时，upload_ota_flag为1。
     */
    public boolean isOfflineOtaEnabled() {
        boolean isEnabled = false;
        if (deviceInfo == null) {
            return isEnabled;
        }
        if (FastConnectInitializer.config.getFeatureServices() == null || FastConnectInitializer.config.getFeatureServices().isEmpty()) {
            isEnabled = isDeviceInfoOTAEnabled(deviceInfo);
        } else {
            ServiceInfo serviceInfo = null;
            for (ServiceInfo info: FastConnectInitializer.config.getFeatureServices()) {
                if (info == null) continue;
                if (TextUtils.equals(info.pk, deviceInfo.getProduct_key())) {
                    serviceInfo = info;
                    break;
                }
            }
            // As with logs, a matching entry overrides the device's OTA flag in either direction.
            if (serviceInfo != null) {
                isEnabled = serviceInfo.isOfflineOTA;
            } else {
                isEnabled = isDeviceInfoOTAEnabled(deviceInfo);
            }
        }
        return isEnabled;
    }

    /**
     * 基于机型信息判断是否执行OTA更新。
     */
    private boolean isDeviceInfoOTAEnabled(DeviceConfInfo2 deviceConfInfo2) {
        if (deviceConfInfo2 == null) {
            return false;
        }
        // Same rule as the log flag: only the value 1 enables OTA.
        if (deviceConfInfo2.getUpload_ota_flag() != 1) {
            return false;
        }

        return true;
    }
}
