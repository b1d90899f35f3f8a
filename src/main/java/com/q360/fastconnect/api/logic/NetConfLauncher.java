/*
 * Opens the network configuration flow from the host activity, passing the parameters unchanged to
 * FastConnectNavigator.startNetConfig.
 */
package com.q360.fastconnect.api.logic;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.NetConfParams;
import com.q360.fastconnect.api.FastConnectNavigator;

public class NetConfLauncher {

    public void launch(FragmentActivity hostActivity, NetConfParams toConnectParam) {
        FastConnectNavigator.startNetConfig(hostActivity, toConnectParam);
    }

}
