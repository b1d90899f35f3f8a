/*
 * Builds a display name from the fixed model string given at construction, and overrides the base
 * formatter that returns null. When the scanned name can be split, the last segment of it can be
 * appended after a dash.
 */
package com.q360.fastconnect.aptips;

import com.q360.fastconnect.api.logic.connect.ConnectHelper;

/**
 * 设备信号量名称
 *
 */

public class DeviceNameFormatter extends NullNameFormatter {

    private String deviceName; // 产品型号信息
    private boolean appendSuffix = false; // 是否附加扫描名称的最后一段

    public DeviceNameFormatter(String deviceName, boolean appendSuffix) {
        this.deviceName = deviceName;
        this.appendSuffix = appendSuffix;
    }

    @Override
    public String format(String scanName) {
        return buildName(scanName, deviceName);
    }

    /**
     * 根据传入的型号，获取支持扫描到的信号量的名字
     * @param scanName     扫描到的信号量名字
     * @param deviceName   产品型号信息
     *
     * @return    特定格式的设备名称
     */
    public String buildName(String scanName, String deviceName) {
        // A null split result skips the suffix even when appendSuffix is set, so only the model is
        // returned. For example, model X with a split ending in AB gives X-AB with the suffix and
        // X without it.
        String[] split = ConnectHelper.splitScanDeviceName(scanName);
        if (split != null) {
            if (appendSuffix) {
                return String.format("%s-%s", deviceName, split[split.length - 1]);
            } else {
                return String.format("%s", deviceName);
            }
        }
        return deviceName;
    }
}
