/*
 * Produces a placeholder name of the form prefix-sn-xxxx. The prefix comes from the configuration
 * passed to setDeviceConf if it has a non-empty prefix, then from the global initializer config,
 * then the literal FCxx. Call setDeviceConf before format, otherwise only the global prefix or
 * FCxx is used.
 */
package com.q360.fastconnect.aptips;

import android.text.TextUtils;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.FastConnectInitializer;

/**
 * 展示的虚拟设备名称
 *
 */

public class PrefixNameFormatter implements NameFormatter {

    private DeviceConfInfo2 deviceConf;

    @Override
    public String format(String sn) {
        String prefix = null;
        if (deviceConf != null && !TextUtils.isEmpty(deviceConf.getPrefix())) {
            prefix = deviceConf.getPrefix();
        } else if (FastConnectInitializer.config.getAllDeviceSmartPrefix() != null) {
            prefix = FastConnectInitializer.config.getAllDeviceSmartPrefix();
        }
        // An empty global prefix passes the null check above but still falls back here. For
        // example, a null prefix and a null sn give FCxx-xxxxxxxxxxxx-xxxx.
        String strPrefix = TextUtils.isEmpty(prefix) ? "FCxx" : prefix;
        String snNumber = TextUtils.isEmpty(sn) ? "xxxxxxxxxxxx": sn;
        return String.format("%s-%s-xxxx", strPrefix, snNumber);
    }

    public void setDeviceConf(DeviceConfInfo2 deviceConf) {
        this.deviceConf = deviceConf;
    }
}
