/*
 * ConfigView that offers switching between network-configuration modes. onDeviceConfig stores the
 * supported modes and setModeIndex the current one. bindModeViews reads both, so those calls must
 * come first for the visibility to be set. Finishing relaunches the H5 configuration activity with
 * the product key, serial and mode from the passed NetConfParams.
 */
package com.q360.fastconnect.ui.config;

import android.app.Activity;
import android.view.View;

import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.model.SupportModeUtil;

/**
 * 负责选择配网方式的UI
 */
public class ModeSwitchView implements ConfigView {

    private Activity activity;

    private SupportMode[] modes;

    private DeviceConfInfo2 deviceConfInfo;

    /**
     * Defaults to 0, which bindModeViews treats as the first mode.
     */
    private int modeIndex;

    private ScanDeviceInfo scanInfo;     //扫描到的设备信息

    public ModeSwitchView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinishRequest(Object data) {
        // The caller must pass a NetConfParams; any other type fails this cast.
        NetConfParams netConfParams = (NetConfParams) data;
        reconnect(netConfParams);
    }

    @Override
    public void onDeviceConfig(DeviceConfInfo2 result) {
        this.deviceConfInfo = result;
        this.modes = SupportModeUtil.getSupportModes(result);
    }

    @Override
    public void onScanInfo(ScanDeviceInfo scanDeviceInfo) {
        this.scanInfo = scanDeviceInfo;
    }

    @Override
    public void setModeIndex(int modeIndex) {
        this.modeIndex = modeIndex;
    }

    public void reconnect(NetConfParams netConfParams) {
        String pk = netConfParams.getPk();
        String sn = netConfParams.getSn();
        SupportMode mode = netConfParams.getMode();
        // The extra string passed here marks the launch as a repeated connection attempt.
        FastConnectNavigator.startH5NetConfActivity(activity, pk, sn, mode, "extra_again_connect_net");
    }

    @Override
    public void bindModeViews(View rootView) {
        View btnReplaceMode = rootView.findViewById(R.id.btn_replace_mode);
        View tempView = rootView.findViewById(R.id.temp_view);

        // If modes is null or the index is out of range, the views are left as they are. For
        // example, with 3 modes, index 0 shows the button, index 1 hides it, and 1 mode with index
        // 0 hides it.
        if (modes != null && modeIndex < modes.length) {
            if (modeIndex == 0) {
                if (modes.length > 1) {
                    //第一网络模式，且有超过1个的模式才显示切换按钮
                    btnReplaceMode.setVisibility(View.VISIBLE);
                    tempView.setVisibility(View.VISIBLE);
                } else {
                    btnReplaceMode.setVisibility(View.GONE);
                    tempView.setVisibility(View.GONE);
                }
            } else {
                btnReplaceMode.setVisibility(View.GONE);
                tempView.setVisibility(View.GONE);
            }
        }
    }
}
