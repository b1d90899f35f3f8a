/*
 * Deprecated twin of AutoScanDeviceCallBack with the same onScanResultList signature.
 */
package com.q360.fastconnect.api.interfaces;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import java.util.List;

/**
 * 自动扫描列表
 */
@Deprecated
public interface IAutoScanDeviceCallback {
    void onScanResultList(List<ScanDeviceInfo> scanDeviceList);

}
