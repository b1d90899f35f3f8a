/*
 * Keeps automatically scanned devices that the business can connect. A device must carry device
 * info, and its product key must appear in the fetched configuration map with a connect method
 * that SupportModeUtil treats as wifi mode. FcApiImpl must also allow its scan name. Notification
 * of kept results is always on.
 */
package com.q360.fastconnect.api.filter;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.FcApiImpl;
import com.q360.fastconnect.api.model.SupportModeUtil;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;

import java.util.Map;

/**
 * 根据scanInfo 进行筛选对应扫描结果
 */
public class ProductKeyScanFilter implements ScanFilter {

    @Override
    public boolean isNotifyEnabled() {
        return true;
    }

    @Override
    public boolean filter(ScanDeviceInfo scanInfo) {
        // The && chain short-circuits, so the configuration lookup and the name check run only for
        // devices that have device info, and the name check runs only for connectable ones.
        return scanInfo != null && scanInfo.getDeviceInfo() != null && isConnectable(scanInfo) && matchesScanName(scanInfo.getProductScanName());
    }

    /**
     * 判断设备pk是否符合当前的手机连接方案
     * @param scanInfo 扫描结果
     * @return true 校验通过
     */
    private boolean isConnectable(ScanDeviceInfo scanInfo) {
        Map<String, DeviceConfInfo2> fcConfigureData = FCNetFetchConfigure.getInstance().getFcConfigureData();
        if (scanInfo.getDeviceInfo() == null) {
            return false;
        }
        String pk = scanInfo.getDeviceInfo().getProduct_key();
        // If the map is null or empty, or lacks this pk, the device is logged and filtered out.
        if (fcConfigureData != null && !fcConfigureData.isEmpty() && fcConfigureData.containsKey(pk)) {
            String connectMethod = fcConfigureData.get(pk).getConnect_method();
            return SupportModeUtil.isWifiMode(connectMethod);
        }
        LogPrinter.i("ScanDeviceTag", "自动扫描到的设备，业务没有绑定能力 过滤～");
        return false;
    }

    /**
     * 校验当前扫描结果是否符合业务用法
     */
    private boolean matchesScanName(String scanName) {
        return FcApiImpl.getInstance().isUserAllowScan(scanName);
    }
}
