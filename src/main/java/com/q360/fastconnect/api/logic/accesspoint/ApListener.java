/*
 * Callback contract for the access-point flow: an Activity becoming ready, a SocketParser network
 * result, and a scanned device being found.
 */
package com.q360.fastconnect.api.logic.accesspoint;

import android.app.Activity;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.parser.SocketParser;

public interface ApListener {

    void onActivityReady(Activity activity);

    void onNetworkResult(SocketParser provider);

    void onDeviceFound(ScanDeviceInfo scanDeviceInfo);
}
