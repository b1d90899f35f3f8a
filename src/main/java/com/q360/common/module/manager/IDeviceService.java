/*
 * The contract for the device module that ServiceHub stores when a class passed to init implements
 * it. Combining IUserService and RouteHandler, it covers pairing, H5 actions, device connection
 * and commands, configuration lookup and style settings. Asynchronous operations report through
 * ITaskCallback, while configuration and style getters return their values directly.
 */
package com.q360.common.module.manager;

import android.app.Activity;

import com.q360.common.module.api.ITaskCallback;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.StyleFormat;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.common.module.services.IUserService;
import com.qihoo.middle.router.registry.RouteHandler;

/**
 * 设备相关功能对外开放的接口
 */
public interface IDeviceService extends IUserService, RouteHandler {
    void startPairing(Activity activity);

    void handleH5Action(Activity activity, H5ActionInfo codeInfo);
    /**
     * 获取token
     *
     * @param callback 回调
     */
    void fetchToken(ITaskCallback<String> callback);

    void connectDevice(String mac, ITaskCallback<FCDeviceConResInfo> callback);


    FCSendNetInfo buildSendNetInfo(String ssid, String password, String device);

    /**
     * The callback is a raw ITaskCallback, so this declaration does not fix its result type,
     * unlike fetchToken and connectDevice.
     */
    public void sendCommand(final String ip, final String cmd, String params, final ITaskCallback callback);

    /**
     * 获取设备服务配置信息
     */
    DeviceConfInfo2 loadDeviceConfig(String mac);

    /**
     * Closes the bind page once the device is bound.
     */
    void release(Activity activity);


    /**
     * 设备类型风格配置
     */
    public StyleFormat getStyleFormat();

    /**
     * 样式标签
     */
    public String getStyleCode();
}
