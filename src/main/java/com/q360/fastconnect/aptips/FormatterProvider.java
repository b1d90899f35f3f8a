package com.q360.fastconnect.aptips;

import com.q360.common.module.api.bean.ScanDeviceInfo;

/**
 * Picks the formatter that names a scanned device: its product name, with the last segment of the
 * scanned name appended when appendSuffix is set; null when the product is unknown.
 */
public class FormatterProvider {

    public static NameFormatter getFormatter(ScanDeviceInfo deviceInfo, boolean appendSuffix) {
        if (deviceInfo == null || deviceInfo.getDeviceInfo() == null) {
            return null;
        }
        return new DeviceNameFormatter(deviceInfo.getDeviceInfo().getProduct_name(), appendSuffix);
    }
}
