/*
 * Routes to the next connect screen after BasePrepareActivity setup. prepareDevice asks
 * prepareModel to load the device config for productKey and route it, and the result comes back to
 * handleModelMsg as a ModelMsg. The message id picks the route: 4 goes to a direct BLE connect, 5
 * to the LAN scan, 6 to the mobile network flow. Ids 1 to 3 go to the search or Wi-Fi screens, but
 * only when the requested supportMode is among the device's modes. Every route opens one screen
 * and finishes this one. A mode mismatch reports error -17 and finishes.
 */
package com.q360.fastconnect.ui;

import android.app.Activity;

import com.q360.common.module.FCConst;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.FCJumpCenter;
import com.q360.fastconnect.api.bean.ModelMsg;
import com.q360.fastconnect.api.model.SupportModeUtil;

public class FCRouteJumpActivity extends BasePrepareActivity {

    @Override
    public void prepareDevice() {
        prepareModel.observeResult(this, this);
        // The user-selected connection mode is passed only when h5ActionInfo is present, otherwise
        // null.
        prepareModel.loadAndRoute(productKey, supportMode, h5ActionInfo != null ? h5ActionInfo.userSelConnectionMode : null);
    }

    @Override
    public void handleModelMsg(Object obj) {
        // Messages that are not a ModelMsg, or carry no DeviceConfInfo2, are ignored and the page
        // stays open.
        if (obj instanceof ModelMsg) {
            ModelMsg msg = (ModelMsg) obj;
            if (msg.data instanceof DeviceConfInfo2) {
                DeviceConfInfo2 data = (DeviceConfInfo2) msg.data;
                if (msg.id == 4) {// ble
                    // A BLE result is rejected only when a specific non-BLE mode was requested. A
                    // null supportMode accepts it.
                    if (supportMode != null && supportMode != SupportMode.BLE) {
                        deviceConnectError(-17, FCConst.ErrorCodeMessages.getErrorMessage(getApplication(), -17));
                        finish();
                    } else {
                        routeBleMode(msg);
                    }
                } else if (msg.id == 5) {// lan discover
                    FCJumpCenter.gotoLanScanActivity(this, data);
                    finish();
                } else if (msg.id == 6) {
                    launchByModel(msg);
                } else if (SupportModeUtil.indexOfMode(data, supportMode) == -1) {
                    // 判断设备是否支持扫描的 support
                    deviceConnectError(-17, FCConst.ErrorCodeMessages.getErrorMessage(getApplication(), -17));
                    finish();
                } else {
                    switch (msg.id) {
                        case 1:
                            routeFirstMode(msg);
                            break;

                        case 2:
                            routeApMode(msg);
                            break;

                        case 3:
                            routeThirdMode(msg);
                            break;

                        default:
                            break;
                    }

                }

            }
        }
    }

    private void launchByModel(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            // Apart from the type check, the device data is not used. The mobile network flow gets
            // only netConfParams.
            FastConnectNavigator.startMobileNet(this, netConfParams);
            finish();
        }
    }


    private void routeApMode(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            DeviceConfInfo2 data = (DeviceConfInfo2) msg.data;
            launchWithDevice(this, data);
        }
    }

    private void routeBleMode(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            DeviceConfInfo2 data = (DeviceConfInfo2) msg.data;
            // Sets the shared netConfParams to BLE before it is passed on.
            netConfParams.setMode(SupportMode.BLE);
            launchWithNetParams(this, netConfParams, data);
        }
    }

    private void routeFirstMode(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            DeviceConfInfo2 data = (DeviceConfInfo2) msg.data;
            launchWithSupportMode(this, data);
        }
    }

    private void routeThirdMode(ModelMsg msg) {
        if (msg.data instanceof DeviceConfInfo2) {
            DeviceConfInfo2 data = (DeviceConfInfo2) msg.data;
            launchWithActionMode(this, data);
        }
    }
    private void launchWithDevice(Activity activity, DeviceConfInfo2 deviceConfInfo2) {
        FastConnectNavigator.startSearchDevice(activity, deviceConfInfo2,netConfParams);
        finish();
    }
    private void launchWithNetParams(Activity activity, NetConfParams netConfParams,DeviceConfInfo2 deviceConfInfo2) {
        FastConnectNavigator.startBluetoothDirect(activity, netConfParams,deviceConfInfo2);
        finish();
    }

    public void launchWithSupportMode(Activity activity, DeviceConfInfo2 deviceConfInfo2) {
        // The index of supportMode in the device's modes selects the entry to open. routeFirstMode
        // and routeThirdMode end in this same call.
        FastConnectNavigator.startOdWifiFragmentForDevice(activity,deviceConfInfo2, SupportModeUtil.indexOfMode(deviceConfInfo2, supportMode),netConfParams.getActionMode());
        finish();
    }
    public void launchWithActionMode(Activity activity, DeviceConfInfo2 deviceConfInfo2) {
        FastConnectNavigator.startOdWifiFragmentForDevice(activity, deviceConfInfo2, SupportModeUtil.indexOfMode(deviceConfInfo2, supportMode),netConfParams.getActionMode());
        finish();
    }

}
