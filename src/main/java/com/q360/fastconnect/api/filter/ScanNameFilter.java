/*
 * Keeps scanned devices whose scan name contains the keyword given at construction.
 */
package com.q360.fastconnect.api.filter;

import android.text.TextUtils;

import com.q360.common.module.api.bean.ScanDeviceInfo;

public class ScanNameFilter implements ScanFilter {
    private String keyword;
    /**
     * Nothing in this class sets this flag, so isNotifyEnabled returns false.
     */
    private boolean notifyEnabled;

    public ScanNameFilter(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean filter(ScanDeviceInfo scanDeviceInfo) {
        return scanDeviceInfo != null ? matchesName(scanDeviceInfo) : false;
    }

    @Override
    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    private boolean matchesName(ScanDeviceInfo scanDeviceInfo) {
        // An empty keyword or an empty scan name gives false. The contains check covers
        // startsWith, so keyword "cam" matches both "cam01" and "mycam01".
        return scanDeviceInfo != null && !TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(scanDeviceInfo.getProductScanName()) && (scanDeviceInfo.getProductScanName().startsWith(keyword) || scanDeviceInfo.getProductScanName().contains(keyword));
    }
}
