package com.q360.common.module.api.bean;

import android.bluetooth.BluetoothDevice;

/**
 * A device bound directly over Bluetooth and the code it was bound with.
 */
public class BleDirectInfo {
    public BluetoothDevice device;
    public String code;
}
