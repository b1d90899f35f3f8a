package com.q360.fastconnect.widget;

import android.view.ViewGroup;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;

/**
 * Fills the layer an H5 help page shows over the web content for the device being paired.
 */
public interface ConfigLayerPresenter {
    void showLayer(ViewGroup layer, NetConfParams params, DeviceConfInfo2 deviceConfInfo);
}
