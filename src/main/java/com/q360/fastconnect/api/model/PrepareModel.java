/*
 * Looks up a device's provisioning configuration by product key through FetchConInfoModelImpl and
 * publishes the outcome on a single LiveData that screens attach to with observeResult.
 * loadDeviceInfo posts the configuration as message -1 without routing, while loadAndRoute turns
 * the connect method and the requested mode into a message id from 1 to 6. A failed lookup posts
 * the Error itself, and an unsupported method or mode posts error -17, so observers get either a
 * ModelMsg or an Error on the same stream. Because postValue is used, several results posted
 * before the main thread runs can collapse into the last one.
 */
package com.q360.fastconnect.api.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.q360.common.module.FCConst;
import com.q360.common.module.LogPrinter;
import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.interfaces.IFCPresenter;
import com.q360.voice.base.AppHolder;
import com.q360.voice.base.iface.IDataCallback;
import com.q360.voice.base.retrofit.api.Error;

/**
 * Description:请求设备信息并进行配网流程路由
 */
public class PrepareModel extends ViewModel {

    //结果LiveData
    private MutableLiveData resultLiveData = new MutableLiveData<>();
    //获取信息
    private IFCPresenter infoModel;

    /**
     * 构造
     */
    public PrepareModel() {
        super();

        // Every lookup goes through this one instance, which is created with the ViewModel and
        // shared by both load methods.
        infoModel = new FetchConInfoModelImpl();
    }

    /**
     * 监听Observer
     * @param owner: 观察对象
     * @param observer: 监听Observer
     */
    public void observeResult(@NonNull LifecycleOwner owner, @NonNull Observer observer) {
        // The LiveData is untyped, so the observer must check whether each value is a ModelMsg or
        // an Error.
        resultLiveData.observe(owner, observer);
    }

    /**
     * 停止观察
     * @param owner: 观察对象
     */
    public void stopObserving(@NonNull LifecycleOwner owner) {
        resultLiveData.removeObservers(owner);
    }

    /**
     * 加载配网信息并通知加载结果
     * @param deviceCode 设备代码
     */
    public void loadDeviceInfo(String deviceCode) {
        findConfInfo(deviceCode, new IDataCallback() {
            @Override
            public void success(Object data) {
                onInfoLoaded((DeviceConfInfo2) data);
            }

            @Override
            public void failure(Error error) {
                // The lookup's Error is posted unchanged, so observers can read its code and
                // message.
                resultLiveData.postValue(error);
            }

            public void onInfoLoaded(DeviceConfInfo2 infoBean) {
                LogPrinter.d("待配网设备信息：" + infoBean.toString());

                //直接发送待配网设备信息
                postMessage(-1, infoBean);
            }
        });
    }

    /**
     * 加载配网信息并进行流程跳转
     * @param deviceCode: 设备代码
     * @param mode: 配网模式
     * @param action: 关键动作
     */
    public void loadAndRoute(String deviceCode, SupportMode mode, final String action) {
        findConfInfo(deviceCode, new IDataCallback() {
            @Override
            public void success(Object data) {
                onInfoLoaded((DeviceConfInfo2) data);
            }

            @Override
            public void failure(Error error) {
                resultLiveData.postValue(error);
            }

            // Routing order is WiFi, then BLE, then Ethernet, then LTE; each branch returns after
            // posting so that only one message is sent per lookup.
            public void onInfoLoaded(DeviceConfInfo2 infoBean) {
                LogPrinter.d("待配网设备信息：" + infoBean.toString());

                String connectMethod = infoBean.getConnect_method();
                //二合一需要修正的情况
                if (!TextUtils.isEmpty(action) && TextUtils.equals(connectMethod, ConnectMode.WiFi_Ethernet.getDesc())) {

                    if (TextUtils.equals(action, "action_connect_device")) {
                        //WIFI方式
                        connectMethod = ConnectMode.WiFi.getDesc();
                    } else {
                        //Ethernet方式
                        connectMethod = ConnectMode.Ethernet.getDesc();
                    }
                }

                //进行配网流程发布
                boolean isWifiMode = SupportModeUtil.isWifiMode(connectMethod);
                //获取配网方式
                SupportMode useMode = mode;
                //WIFI方式
                if (isWifiMode) {
                    // A null mode means the caller left the choice open, so the device's primary
                    // mode from the configuration is used.
                    if (useMode == null) {
                        //使用设备默认模式
                        useMode = SupportModeUtil.getPrimaryMode(infoBean);
                    }
                    //发送模式分发
                    dispatchByMode(infoBean, useMode);
                    return;
                }
                //蓝牙模式
                boolean isBleMode = SupportModeUtil.isBleMode(connectMethod);
                if (isBleMode) {
                    // Message ids 4, 5 and 6 stand for BLE, Ethernet and LTE; no SupportMode is
                    // consulted on these paths.
                    postMessage(4, infoBean);
                    return;
                }
                //Ethernet方式
                boolean isEthernetMode = TextUtils.equals(connectMethod, ConnectMode.Ethernet.getDesc());
                if (isEthernetMode) {
                    postMessage(5, infoBean);
                    return;
                }
                //Lte流量网络
                boolean isLteMode = SupportModeUtil.isMobileNetworkMode(connectMethod);
                if (isLteMode) {
                    postMessage(6, infoBean);
                    return;
                }
                //其他模式，说明出现了无法支持的配网方式
                postUnknownError();
            }

        });

    }

    //按PK查询设备配网信息
    private void findConfInfo(String deviceCode, final IDataCallback resultCallback) {
        // The inner callback forwards to the caller's callback only when it is non-null, so a null
        // callback simply drops the result.
        infoModel.findConfInfoByPK(deviceCode, new IDataCallback() {
            @Override
            public void success(Object data) {
                onInfoLoaded((DeviceConfInfo2) data);
            }

            @Override
            public void failure(Error error) {
                if (resultCallback != null) {
                    resultCallback.failure(error);
                }
            }

            public void onInfoLoaded(DeviceConfInfo2 info) {
                if (resultCallback != null) {
                    resultCallback.success(info);
                }
            }
        });
    }

    //根据配网流程模式进行分发
    private void dispatchByMode(DeviceConfInfo2 infoBean, SupportMode mode) {
        // Maps the mode to a message: SOUND_RECEIVE gives 1, AP, BLE and BLE_AP all give 2,
        // QR_CODE_RECEIVE gives 3, and any other mode, null included, gives error -17.
        if (mode == SupportMode.SOUND_RECEIVE) {
            //声波接收模式
            postMessage(1, infoBean);
        } else if (mode == SupportMode.AP || mode == SupportMode.BLE || mode == SupportMode.BLE_AP) {
            postMessage(2, infoBean);
        } else if (mode == SupportMode.QR_CODE_RECEIVE) {
            postMessage(3, infoBean);
        } else {
            postUnknownError();
        }
    }

    //发送消息
    private void postMessage(int msgId, Object data) {
        // The id tells observers which route was chosen, and data carries the DeviceConfInfo2 for
        // that route.
        ModelMsg modelMsg = new ModelMsg();
        modelMsg.id = msgId;
        modelMsg.data = data;
        resultLiveData.postValue(modelMsg);
    }

    //发送不可知异常
    private void postUnknownError() {
        // The message text for code -17 is looked up through FCConst using the application
        // context, so it follows the app's resources.
        resultLiveData.postValue(Error.create(-17,
                FCConst.ErrorCodeMessages.getErrorMessage(AppHolder.getApplication(), -17)));
    }
}
