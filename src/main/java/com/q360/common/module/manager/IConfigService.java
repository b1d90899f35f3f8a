/*
 * A route-registered service contract, stored by ServiceHub, for presenting a DeviceConfInfo2
 * configuration from an Activity.
 */
package com.q360.common.module.manager;

import android.app.Activity;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.qihoo.middle.router.registry.RouteHandler;

public interface IConfigService extends RouteHandler {
    public void showDeviceConfig(Activity activity, DeviceConfInfo2 configInfo);
}
