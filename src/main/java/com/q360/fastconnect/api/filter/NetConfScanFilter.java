/*
 * Adds a network-configuration shortcut to the pk/sn filter. If the scanned name contains the
 * parameters' device id and the configuration cache has an entry for the parameters' pk, that
 * entry is attached to the device and the device matches. In every other case the parent's product
 * key comparison decides.
 */
package com.q360.fastconnect.api.filter;

import android.text.TextUtils;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;

/**
 * <p>
 * 配网用的设备筛选器，需要做一些特殊的过滤规则
 */
public class NetConfScanFilter extends PkSnScanFilter {

    private NetConfParams params;

    public NetConfScanFilter(NetConfParams params) {
        this.params = params;
    }


    @Override
    public boolean matchesProductKey(ScanDeviceInfo deviceInfo) {
        if (params != null && !TextUtils.isEmpty(params.getDeviceId())) {
            String name = deviceInfo.getProductScanName();
            // startsWith implies contains, so in effect the name only has to contain the device
            // id. For example, id "abc" matches both "abc_01" and "x_abc".
            if (deviceInfo != null && name != null && (name.startsWith(params.getDeviceId()) || name.contains(params.getDeviceId()))) {
                DeviceConfInfo2 deviceConfInfo2 = FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(params.getPk());
                if (deviceConfInfo2 != null) {
                    // Attaching the cached configuration lets later steps read its device info.
                    // The match succeeds without comparing the filter's pk.
                    deviceInfo.setDeviceInfo(deviceConfInfo2);
                    return true;
                }
            }
        }
        // Reached when params or its device id is missing, the name lacks the id, or the cache has
        // no entry for the pk.
        return super.matchesProductKey(deviceInfo);
    }
}
