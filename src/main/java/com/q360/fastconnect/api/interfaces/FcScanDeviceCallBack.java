/*
 * Scan callback that receives result lists through onScanResultList and an end-of-scan
 * onScanFinish call carrying the scan type and SSID.
 */
package com.q360.fastconnect.api.interfaces;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import java.util.List;

public interface FcScanDeviceCallBack {

    void onScanResultList(List<ScanDeviceInfo> scanDeviceList);

    /**
     * 扫描结束回调
     *
     * @param scanType
     * @param ssid
     */
    void onScanFinish(int scanType, String ssid);
}
