/*
 * Connects a BleScanView to the fast-connect SDK. scanDevices starts a device scan through the
 * custom API, connectDevice fetches a device code for a chosen Bluetooth device, and stopScan ends
 * the scan task. Results from both asynchronous calls reach the view only while it is still
 * attached, so callbacks that arrive after the screen is gone are dropped.
 */
package com.q360.fastconnect.mvp.presenter;

import android.bluetooth.BluetoothDevice;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.mvp.view.BleScanView;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.retrofit.api.Error;

import java.util.List;

public class DeviceScanPresenter extends BasePresenter<BleScanView> {

    /**
     * 请求设备编码
     */
    public void connectDevice(final BluetoothDevice bleDevice) {
        // The Bluetooth device is not part of the request. The callback captures it and hands it
        // back with the code, so the view knows which device the code belongs to.
        CodeInfoCache.fetchCodeInfo(new MvpModel.Callback2<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo result) {
                handleDeviceCode(result);
            }

            @Override
            public void failure(Error error) {
                handleError(error);
            }

            private void handleDeviceCode(FCResDeviceCodeInfo deviceCode) {
                if (!isViewDetached()) {
                    getView().onDeviceCode(bleDevice, deviceCode);
                }
            }

            private void handleError(Error error) {
                if (!isViewDetached()) {
                    getView().onError(error);
                }
            }
        });
    }


    /**
     * 扫描蓝牙设备
     */
    public void scanDevices(NetConfParams netConfParams) {
        // If the attached view is anything other than a FragmentActivity, or no view is attached,
        // nothing is scanned and the view never hears back.
        Object view = getView();
        if (view instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) getView();
            // The SDK gets a fresh NetConfParams built by copyParams, so later changes to the
            // caller's object do not reach the running scan.
            QHFastConnectManager.getInstance().getCustomApi().scanCustomPrefixDevices(activity, copyParams(netConfParams), new FcScanDeviceCallBack() {
                @Override
                public void onScanResultList(List<ScanDeviceInfo> deviceInfoList) {
                    if (!isViewDetached()) {
                        getView().onScanResultList(deviceInfoList);
                    }
                }

                @Override
                public void onScanFinish(int code, String msg) {
                    if (!isViewDetached()) {
                        getView().onScanFinish(code, msg);
                    }
                }
            });
        }

    }

    /**
     * Copies only pk, sn, deviceId and mode into a new object; no other field of the source is
     * carried over.
     */
    private NetConfParams copyParams(NetConfParams params) {
        NetConfParams netConfParams = new NetConfParams();
        netConfParams.setPk(params.getPk());
        netConfParams.setSn(params.getSn());
        netConfParams.setDeviceId(params.getDeviceId());
        netConfParams.setMode(params.getMode());
        return netConfParams;
    }


    /**
     * terminate scan-task
     */
    public void stopScan() {
        // Goes through getScanDeviceApi rather than the custom API that started the scan. It runs
        // whether or not a view is attached and gives no callback.
        QHFastConnectManager.getInstance().getScanDeviceApi().stopScanTask();
    }
}
