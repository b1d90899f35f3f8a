/*
 * Declares what an access-point connection model offers: sending packets to the connected device
 * or to a given address with a result callback, sending activation data with Wi-Fi credentials,
 * reading socket state and device info, and lifecycle-bound observation and teardown.
 */
package com.q360.fastconnect.api.logic.accesspoint;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.q360.common.module.socket.ResultCallback;
import com.q360.fastconnect.api.bean.FCDeviceInfo;
import com.qihoo.middle.lib.packet.Packet;

public interface ApConnectModel extends ConnectModel {
    void sendSocketMessage(Packet packet);

    void sendSocketMessageTo(Object ip, Object port, Packet packet, ResultCallback resultCallback);

    void sendActiveMessage(String json, String wifiId, String wifiPassword, String apCode, int pageIndex);

    void setWifiCredentials(String wifiId, String wifiPassword);

    boolean isSocketConnected();

    void fetchVersion();

    FCDeviceInfo getDeviceInfo();

    void cancelPendingTasks();

    void destroy();

    void observe(LifecycleOwner owner, Observer observer);

    void removeObservers(LifecycleOwner owner);
}
