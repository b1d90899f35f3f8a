/*
 * Implements the device service mostly by delegation. handle records app, region and platform
 * analytics parameters, then initialises the BLE manager. The token, connect and command calls
 * each wrap an async MvpModel callback that forwards success, or the error code and message, to
 * the caller's ITaskCallback; a null callback silently drops the result. Connect-lifecycle events
 * go to one ConnectEventRelay. Config, style and navigation calls go to static helpers and
 * singletons.
 */
package com.q360.fastconnect;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.q360.common.module.api.ITaskCallback;
import com.q360.common.module.api.bean.BindData;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.StyleFormat;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.manager.IDeviceService;
import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.services.IUserService;
import com.q360.fastconnect.api.FastConnectInitializer;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.FCResDeviceCodeInfo;
import com.q360.fastconnect.api.logic.CodeInfoCache;
import com.q360.fastconnect.api.logic.ConnectEventRelay;
import com.q360.fastconnect.api.logic.connect.ConnectHelper;
import com.q360.fastconnect.api.model.SdkFetchModelImpl2;
import com.q360.fastconnect.api.utils.AppUtils2;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;
import com.q360.voice.base.common.config.SessionConfig;
import com.q360.voice.base.common.utils.FileUtils2;
import com.q360.voice.base.mvp.model.MvpModel;
import com.q360.voice.base.retrofit.api.Error;
import com.qihoo.middle.lib.util.StringUtils2;

public class FConnectModuleProvider implements IDeviceService {

    /**
     * One relay per provider instance receives every lifecycle event forwarded below.
     */
    private IUserService userService = new ConnectEventRelay();

    @Override
    public void handle(Context application, Object config) {
        Log.d("ModuleProvider", "ModuleFConnectProvider init");


        // config must be a QFCConfig, or the cast throws ClassCastException. The application
        // context is also cast to android.app.Application for BLE initialisation, which runs after
        // the analytics parameters are logged.
        applyConfig(application, (QFCConfig) config);
        com.qihoo.ble.scan.BleManager.getInstance().init((android.app.Application) application.getApplicationContext());




    }




    private static void applyConfig(Context application, QFCConfig config) {
        String appName = config.getAppName();
        // Stays empty when SessionConfig has no region info.
        String regionName = "";

        if (SessionConfig.getInstance().getRegionInfo() != null) {
            regionName = SessionConfig.getInstance().getRegionInfo().getRegion();
        }

        // A blank configured name falls back to the name read from the context.
        ScanTimeLogger.logParamEvent(application, "app_name", "app_name", StringUtils2.isBlank(appName) ? FileUtils2.getAppName(application) : appName);
        ScanTimeLogger.logParamEvent(application, "region_name", "region_name", regionName);
        ScanTimeLogger.logParamEvent(application, "mobile_system", "mobile_system", "Android");
    }

    @Override
    public void handleH5Action(Activity activity, H5ActionInfo info) {
        FastConnectNavigator.startH5Action(activity, info);
    }

    @Override
    public DeviceConfInfo2 loadDeviceConfig(String deviceType) {
        return FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(deviceType);
    }

    @Override
    public void fetchToken(final ITaskCallback<String> taskCallback) {
        // The result arrives asynchronously; the success object is cast to FCResDeviceCodeInfo,
        // and its code is passed on as the token string.
        CodeInfoCache.requestCodeInfo(new MvpModel.Callback2() {
            @Override
            public void success(Object deviceResCodeInfo) {
                handleDeviceCode((FCResDeviceCodeInfo) deviceResCodeInfo);
            }

            public void handleDeviceCode(FCResDeviceCodeInfo deviceResCodeInfo) {
                if (taskCallback != null) {
                    taskCallback.success(deviceResCodeInfo.getCode());
                }
            }

            @Override
            public void failure(Error error) {
                if (taskCallback != null) {
                    // Error.error and Error.msg are passed as the failure code and message.
                    taskCallback.failure(error.error, error.msg);
                }
            }

        });
    }

    @Override
    public void connectDevice(String token, final ITaskCallback<FCDeviceConResInfo> taskCallback) {
        // The token is handed to the status check, and the success object is cast to
        // FCDeviceConResInfo before being passed on.
        SdkFetchModelImpl2.create().sdkGetFSCheckDeviceStatusInterval(token,
                new MvpModel.Callback2() {
                    @Override
                    public void success(Object fcDeviceConResInfo) {
                        handleConnectResult((FCDeviceConResInfo) fcDeviceConResInfo);
                    }

                    public void handleConnectResult(FCDeviceConResInfo fcDeviceConResInfo) {
                        if (taskCallback != null) {
                            taskCallback.success(fcDeviceConResInfo);
                        }
                    }

                    @Override
                    public void failure(Error error) {
                        if (taskCallback != null) {
                            taskCallback.failure(error.error, error.msg);
                        }
                    }
                });
    }

    @Override
    public void sendCommand(String token, String content, String mac, final ITaskCallback taskCallback) {
        // The acknowledgement is forwarded uncast through the raw ITaskCallback.
        SdkFetchModelImpl2.create().passthroughToDevice(token, content, mac, new MvpModel.Callback2() {
            @Override
            public void success(Object ack) {
                if (taskCallback != null) {
                    taskCallback.success(ack);
                }
            }

            @Override
            public void failure(Error error) {
                if (taskCallback != null) {
                    taskCallback.failure(error.error, error.msg);
                }
            }
        });
    }

    @Override
    public FCSendNetInfo buildSendNetInfo(String pwd, String ssid, String code) {
        return ConnectHelper.createFcConnectDirective(pwd, ssid, code, 0);
    }

    @Override
    public String getStyleCode() {
        // The style code is the manager's version string.
        return QHFastConnectManager.getInstance().getVersion();
    }

    @Override
    public StyleFormat getStyleFormat() {
        // Reads the static config on FastConnectInitializer, so that config must already be set or
        // this throws NullPointerException.
        return FastConnectInitializer.config.getStyleFormat();
    }

    @Override
    public void release(Activity activity) {
        // Releasing only finishes the given activity.
        activity.finish();
    }

    @Override
    public void startPairing(Activity activity) {
        AppUtils2.openH5InfoActivity(activity);
    }

    @Override
    public void deviceConnectStart() {
        userService.deviceConnectStart();
    }

    @Override
    public void deviceConnectError(int stepType, String errorMsg) {
        userService.deviceConnectError(stepType, errorMsg);
    }

    @Override
    public void bindPageFinished(int flow) {
        userService.bindPageFinished(flow);
    }

    @Override
    public void deviceConnectDone(TokenInfo info, IBindPage page) {
        userService.deviceConnectDone(info, page);

    }

    @Override
    public void onResult(BindData data, IBindPage page) {
        userService.onResult(data, page);

    }

    @Override
    public void onBindPageFinished(int flow) {
        // Forwards to the same relay method as bindPageFinished, so both entry points behave
        // alike.
        userService.bindPageFinished(flow);

    }


}
