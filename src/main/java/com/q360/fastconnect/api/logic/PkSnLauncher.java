/*
 * Starts a device connection from the host activity, passing on only the pk and sn taken from the
 * parameters.
 */
package com.q360.fastconnect.api.logic;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.NetConfParams;
import com.q360.fastconnect.api.FastConnectNavigator;

public class PkSnLauncher {

    public void launch(FragmentActivity hostActivity, NetConfParams toConnectParam) {
        FastConnectNavigator.connectDeviceWithMode(hostActivity, toConnectParam.getPk(), toConnectParam.getSn());
    }
}
