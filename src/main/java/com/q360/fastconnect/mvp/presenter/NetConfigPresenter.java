/*
 * Exchanges network-configuration info for a temporary device code and reports the outcome to a
 * DeviceCodeView. sendNetConfig serializes the FCSendNetInfo with toContent and asks CodeInfoCache
 * for a temporary code. On success it hands the caller's code back with the result; on failure it
 * calls onError2. Both results are dropped once the view has detached.
 */
package com.q360.fastconnect.mvp.presenter;

import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.api.logic.soundbird.DeviceCodeView;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.retrofit.api.Error;

/**
 * @description 设备发送配网信息
 */
public class NetConfigPresenter extends BasePresenter<DeviceCodeView> {

    /**
     * 发送配网消息
     */
    public void sendNetConfig(final int code, FCSendNetInfo fcSendNetInfo) {
        // code is never sent with the request. It is only echoed back so the view can tell which
        // request a result answers.
        CodeInfoCache.fetchTmpCodeInfo(fcSendNetInfo.toContent(), new MvpModel.Callback2<FCResDeviceCodeInfo>() {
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
                    getView().onDeviceCode(code, deviceCode);
                }
            }

            private void handleError(Error error) {
                if (!isViewDetached()) {
                    getView().onError2(error);
                }
            }
        });
    }

}
