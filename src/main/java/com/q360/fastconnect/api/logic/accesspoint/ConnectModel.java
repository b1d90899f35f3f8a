package com.q360.fastconnect.api.logic.accesspoint;

import android.app.Activity;

import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.parser.SocketParser;

/**
 * Setting up a connection to a scanned device: what it is, how its replies are parsed, and the
 * switch to its hotspot.
 */
public interface ConnectModel {
    void setApConnectListener(SocketParser parser);

    void setScanDeviceInfo(ScanDeviceInfo scanDeviceInfo);

    void startHotspotChange(Activity activity);
}
