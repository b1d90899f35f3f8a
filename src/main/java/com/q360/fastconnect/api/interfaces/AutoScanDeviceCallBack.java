/*
 * Single-method callback for ScanDeviceInfo result lists; IScanDeviceApi adds and removes
 * instances of it.
 */
package com.q360.fastconnect.api.interfaces;

import com.q360.common.module.api.bean.ScanDeviceInfo;

import java.util.List;

/**
 * 自动扫描列表
 */
public interface AutoScanDeviceCallBack {
    void onScanResultList(List<ScanDeviceInfo> scanDeviceList);
}
