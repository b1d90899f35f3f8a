/*
 * Forwards each SDK request to one SdkFetchModelImpl and passes the result back to the caller
 * through a small adapter callback. On success or failure the adapter calls the caller's callback
 * only when it is non-null. iotCloudConfiguration is the exception: it hands the caller's callback
 * straight to the delegate.
 */
package com.q360.fastconnect.api.model;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;

import java.util.List;
import java.util.Map;

/**
 * Description:获取信息具体实现类2
 */
public class SdkFetchModelImpl2 implements ISdkFetchModel {

    /**
     * The delegate is public and created per instance, so callers can swap it or reach it
     * directly.
     */
    public SdkFetchModelImpl delegate = new SdkFetchModelImpl();

    /**
     * Each call returns a new wrapper with its own delegate, so no state is shared between
     * instances.
     */
    public static SdkFetchModelImpl2 create() {
        return new SdkFetchModelImpl2();
    }

    /**
     * 获取SDK配置信息
     */
    @Override
    public void sdkGetFSConfiguration(String mac, MvpModel.Callback2 callback) {
        // The caller's callback is a raw Callback2, so the List<DeviceConfInfo2> reaches it
        // untyped.
        delegate.sdkGetFSConfiguration(mac, new MvpModel.Callback2<List<DeviceConfInfo2>>() {
            @Override
            public void success(List<DeviceConfInfo2> result) {
                handleConfList(result);
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            public void handleConfList(List<DeviceConfInfo2> result) {
                if (callback != null) {
                    callback.success(result);
                }
            }
        });
    }

    @Override
    public void iotCloudConfiguration(Map<String, String> config, Map<String, Object> req, ResponseCallback callback) {
        // With no wrapper here, how a null callback is handled is up to the delegate.
        delegate.iotCloudConfiguration(config, req, callback);
    }

    /**
     * 获取SDK编码设备配置信息
     */
    @Override
    public void sdkGetFSCode(MvpModel.Callback2<FCResDeviceCodeInfo> callback) {
        // The result object from the delegate is handed to the caller unchanged.
        delegate.sdkGetFSCode(new MvpModel.Callback2<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo result) {
                handleCodeInfo(result);
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            public void handleCodeInfo(FCResDeviceCodeInfo result) {
                if (callback != null) {
                    callback.success(result);
                }
            }
        });
    }

    /**
     * 获取SDK临时编码信息
     */
    @Override
    public void sdkGetFSTmpCode(String mac, MvpModel.Callback2<FCResDeviceCodeInfo> callback) {
        // Same relay as sdkGetFSCode, with the mac passed through to the delegate.
        delegate.sdkGetFSTmpCode(mac, new MvpModel.Callback2<FCResDeviceCodeInfo>() {
            @Override
            public void success(FCResDeviceCodeInfo result) {
                handleCodeInfo(result);
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            public void handleCodeInfo(FCResDeviceCodeInfo result) {
                if (callback != null) {
                    callback.success(result);
                }
            }
        });
    }

    /**
     * 获取SDK检查设备状态间隔
     */
    @Override
    public void sdkGetFSCheckDeviceStatusInterval(String mac, MvpModel.Callback2<FCDeviceConResInfo> callback) {
        // Relays the delegate's FCDeviceConResInfo to the caller as it is.
        delegate.sdkGetFSCheckDeviceStatusInterval(mac, new MvpModel.Callback2<FCDeviceConResInfo>() {
            @Override
            public void success(FCDeviceConResInfo result) {
                handleStatusInfo(result);
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            public void handleStatusInfo(FCDeviceConResInfo result) {
                if (callback != null) {
                    callback.success(result);
                }
            }
        });
    }

    /**
     * 透传数据到设备
     */
    @Override
    public void passthroughToDevice(String data, String mac, String pk, MvpModel.Callback2 callback) {
        // The delegate reports an Integer, which reaches the caller's raw callback as an Object.
        delegate.passthroughToDevice(data, mac, pk, new MvpModel.Callback2<Integer>() {
            @Override
            public void success(Integer result) {
                handleResult(result);
            }

            @Override
            public void failure(Error error) {
                if (callback != null) {
                    callback.failure(error);
                }
            }

            public void handleResult(Integer result) {
                if (callback != null) {
                    callback.success(result);
                }
            }
        });
    }

}
