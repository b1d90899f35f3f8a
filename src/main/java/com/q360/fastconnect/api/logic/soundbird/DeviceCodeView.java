/*
 * View contract for an MVP screen that gets a device code result with its response code, or an
 * error.
 */
package com.q360.fastconnect.api.logic.soundbird;

import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.view.MvpView;
import com.q360.voice.base.retrofit.api.Error;

public interface DeviceCodeView extends MvpView {


    void onDeviceCode(int respCode, FCResDeviceCodeInfo deviceCodeInfo);

    void onError2(Error error);
}
