/*
 * Lists the network-provisioning modes a device can support, each pairing an integer mode code
 * with a Chinese description, both readable as public fields or through getters.
 */
package com.q360.common.module.api;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 设备支持的配网方式
 */
@Keep
public enum SupportMode implements Serializable {

    BLE_AP(9, "蓝牙和AP配网"),
    BLE(7, "蓝牙配网"),
    AP(5, "AP配网"),
    SOUND_SEND(32, "声波激活"),
    SOUND_RECEIVE(6, "声波配网"),
    QR_CODE_RECEIVE(8, "二维码配网"),
    QR_CODE_SEND(64, "二维码激活");

    public int mode;
    public String desc;

    SupportMode(int mode, String desc) {
        this.mode = mode;
        this.desc = desc;
    }

    public int getMode() {
        return mode;
    }

    public String getDesc() {
        return desc;
    }
}
