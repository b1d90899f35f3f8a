package com.q360.common.module.services;

import com.q360.common.module.api.bean.BindData;

/**
 * Told of data a device sent straight to the phone (Bluetooth, sound, QR) for binding.
 */
public interface IDeviceBindListener {
    void onResult(BindData bindData, IBindPage bindPage);

    void onBindPageFinished(int state);
}
