package com.q360.fastconnect.api.interfaces;

import android.bluetooth.BluetoothDevice;

import com.q360.common.module.services.IBindPage;

/**
 * Deprecated. Pairs a callback for opening a BLE bind page with one reporting an int result.
 */
@Deprecated
public interface IBluetoothBindListener {

    /**
     * 蓝牙扫描到配置页
     *
     * @param device   蓝牙扫描设备
     * @param url      页面Url
     * @param iBindPage
     */
    void onBlePageBind(BluetoothDevice device, String url, IBindPage iBindPage);

    void onBleBindPageFinished(int result);
}
