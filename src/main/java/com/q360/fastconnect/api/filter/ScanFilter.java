/*
 * Contract for scan filters. filter keeps or drops a scanned device, isNotifyEnabled tells whether
 * kept results should be announced, and ScanResultListener receives each match.
 */
package com.q360.fastconnect.api.filter;

import com.q360.common.module.api.bean.ScanDeviceInfo;

public interface ScanFilter {

    /**
     * 对外层发起的扫描请求，进行内部过滤筛选～
     */
    boolean filter(ScanDeviceInfo scanInfo);

    /**
     * 筛选后是否需要切换线程通知设备结果
     */
    boolean isNotifyEnabled();

    public interface ScanResultListener {
        void onFiltered(String pk, String sn, ScanDeviceInfo scanInfo);
    }
}
