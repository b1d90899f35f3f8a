/*
 * Loads the device config for the product key, then launches the matching setup flow. Devices
 * whose connect method matches WiFi_Ethernet go to PkSnLauncher, and all others go to
 * NetConfLauncher.
 */
package com.q360.fastconnect.ui;

import android.text.TextUtils;

import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.logic.NetConfLauncher;
import com.q360.fastconnect.api.logic.PkSnLauncher;

public class ChannelPrepareActivity extends BasePrepareActivity {

    @Override
    public void prepareDevice() {
        prepareModel.observeResult(this, this);
        prepareModel.loadDeviceInfo(productKey);
    }

    @Override
    public void handleModelMsg(Object msg) {
        ModelMsg modelMsg = (ModelMsg) msg;
        // Messages without a DeviceConfInfo2 are ignored here, though onChanged still finishes the
        // activity afterwards.
        if (!(modelMsg.data instanceof DeviceConfInfo2)) {
            return;
        }
        DeviceConfInfo2 deviceConfInfo = (DeviceConfInfo2) modelMsg.data;
        if (TextUtils.equals(deviceConfInfo.getConnect_method(), ConnectMode.WiFi_Ethernet.getDesc())) {
            new PkSnLauncher().launch(this, netConfParams);
        }else {
            new NetConfLauncher().launch(this, netConfParams);
        }
        // The product name is logged after either launcher has been started.
        ScanTimeLogger.logParamEvent(getApplicationContext(),
                "product_name", "product_name",
                deviceConfInfo.getProduct_name());
    }
}
