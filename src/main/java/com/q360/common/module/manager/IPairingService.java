/*
 * A route-registered contract, stored by ServiceHub, for starting and cancelling network
 * configuration of a device identified by id and name.
 */
package com.q360.common.module.manager;

import android.app.Activity;

import com.qihoo.middle.router.registry.RouteHandler;

public interface IPairingService extends RouteHandler {

    /**
     * 配网
     */
    void startNetworkConfig(Activity activity, String deviceId, String deviceName);

    /**
     * 取消配网
     */
    void cancelNetworkConfig(Activity activity, String deviceId, String deviceName);
}
