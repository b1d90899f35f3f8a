/*
 * Declares the network configuration HTTP calls: fetching configuration by query, obtaining a
 * configuration code with or without content, checking device status by that code, and passing
 * data through to a device. Results return through MvpModel.Callback2, except the cloud
 * configuration call, which uses ResponseCallback.
 */
package com.q360.fastconnect.api.model;

import androidx.annotation.Keep;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.model.MvpModel;

import java.util.List;
import java.util.Map;

@Keep
public interface ISdkFetchModel {

    void iotCloudConfiguration(Map<String, String> header, Map<String, Object> params, ResponseCallback responseCallback);

    void sdkGetFSConfiguration(String query, MvpModel.Callback2<List<DeviceConfInfo2>> callback); // 直接获取配网信息

    void sdkGetFSCode(MvpModel.Callback2<FCResDeviceCodeInfo> callback); //获取配网码

    void sdkGetFSTmpCode(String content, MvpModel.Callback2<FCResDeviceCodeInfo> callback); // 获取配网码

    void sdkGetFSCheckDeviceStatusInterval(String code, MvpModel.Callback2<FCDeviceConResInfo> callback);  // 轮训配网状态

    void passthroughToDevice(String productKey, String deviceName, String passThrough, MvpModel.Callback2 callback);  // 透传
}
