/*
 * View contract for a connection flow. It reports error codes with their Error, device code
 * results, and connection success or failure.
 */
package com.q360.fastconnect.mvp.view;

import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.view.MvpView;
import com.q360.voice.base.retrofit.api.Error;

public interface ConnectView extends MvpView {
    void onErrorCode(int errorCode, Error error);

    void onDeviceCodeResult(int errorCode, FCResDeviceCodeInfo v);

    void onConnectResult(FCDeviceConResInfo result);

    void onConnectFailure(Error error);
}
