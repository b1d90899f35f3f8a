/*
 * View contract for a Bluetooth scan page: the inherited scan callbacks, a device code paired with
 * its Bluetooth device, and errors.
 */
package com.q360.fastconnect.mvp.view;

import android.bluetooth.BluetoothDevice;

import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.voice.base.mvp.view.MvpView;
import com.q360.voice.base.retrofit.api.Error;

public interface BleScanView extends FcScanDeviceCallBack, MvpView {
    void onDeviceCode(BluetoothDevice device,FCResDeviceCodeInfo v);

    void onError(Error error);
}
