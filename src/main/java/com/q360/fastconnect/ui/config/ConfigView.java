/*
 * Callbacks a network-configuration screen sends to a mode-specific UI helper: device config, scan
 * info, mode index, binding the mode views, and finishing.
 */
package com.q360.fastconnect.ui.config;

import android.view.View;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;

public interface ConfigView<T> {

    void onFinishRequest(T data);

    void bindModeViews(View rootView);

    void onDeviceConfig(DeviceConfInfo2 result);

    void onScanInfo(ScanDeviceInfo scanDeviceInfo);

    void setModeIndex(int modeIndex);
}
