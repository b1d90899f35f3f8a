/*
 * ConfigView that always hides the mode-switch button and its spacer view, and closes the activity
 * when asked to finish. Device config, scan info and mode index are ignored, so nothing it shows
 * depends on them.
 */
package com.q360.fastconnect.ui.config;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.api.bean.DeviceConfInfo2;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.fastconnect.R;

/**
 * 默认实现：隐藏切换模式按钮，结束时关闭页面
 */
public class DefaultConfigView implements ConfigView {

    private FragmentActivity activity;

    public DefaultConfigView(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinishRequest(Object data) {
        // The data argument is not read; finishing the host activity is the whole response.
        activity.finish();
    }

    @Override
    public void bindModeViews(View rootView) {
        // Both views must exist in the root layout; setVisibility is called on them without a null
        // check.
        View btnReplaceMode = rootView.findViewById(R.id.btn_replace_mode);
        View tempView = rootView.findViewById(R.id.temp_view);

        btnReplaceMode.setVisibility(View.GONE);
        tempView.setVisibility(View.GONE);
    }

    @Override
    public void onDeviceConfig(DeviceConfInfo2 result) {

    }

    @Override
    public void onScanInfo(ScanDeviceInfo scanDeviceInfo) {

    }

    @Override
    public void setModeIndex(int modeIndex) {

    }
}
