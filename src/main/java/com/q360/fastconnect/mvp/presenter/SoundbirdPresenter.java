/*
 * Requests a device code through CodeInfoCache and forwards either the code or the error to the
 * attached DeviceCodeView. Each success is tagged with the device type the caller passed in, and
 * setScanning switches the cache's forced refresh.
 */
package com.q360.fastconnect.mvp.presenter;

import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.api.logic.soundbird.DeviceCodeView;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.retrofit.api.Error;

public class SoundbirdPresenter extends BasePresenter<DeviceCodeView> {
    public void scanDevice(final int deviceType) {
        // The callback captures deviceType so the view can tell which request a code belongs to.
        // Both paths check isViewDetached because the answer can arrive after the view has gone.
        MvpModel.Callback2 codeCallback2 = new MvpModel.Callback2() {
            @Override
            public void success(Object result) {
                FCResDeviceCodeInfo deviceCodeInfo = (FCResDeviceCodeInfo) result;
                handleDeviceCode(deviceCodeInfo);
            }

            @Override
            public void failure(Error error) {
                if (!isViewDetached()) {
                    getView().onError2(error);
                }
            }

            private void handleDeviceCode(FCResDeviceCodeInfo deviceCodeInfo) {
                if (!isViewDetached()) {
                    getView().onDeviceCode(deviceType, deviceCodeInfo);
                }
            }
        };
        CodeInfoCache.fetchCodeInfo(codeCallback2);
    }

    public void setScanning(boolean isScanning) {
        CodeInfoCache.forceRefresh(isScanning);
    }

}
