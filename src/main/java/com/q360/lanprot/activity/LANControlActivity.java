/*
 * Shows the device control screen. It reads the device pk and sn from the intent extras, passes
 * them to a DeviceControlPresenter, and then asks the presenter to bind the control items.
 */
package com.q360.lanprot.activity;

import android.os.Bundle;

import com.q360.fastconnect.R;
import com.q360.lanprot.core.presenter.DeviceControlPresenter;
import com.q360.middle.viper.core.view.BaseView;
import com.q360.middle.viper.core.binding.BindingConfig;
import com.q360.middle.viper.ui.BasePresenterActivity;

/**
 * 设备控制面板
 */
@Deprecated
public class LANControlActivity extends BasePresenterActivity {

    private String devicePk;
    private String deviceSn;

    @Override
    public BaseView createPresenter() {
       return buildPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be null if the starter left it out. The values go to the presenter
        // unchecked, with null as the third argument.
        devicePk = getIntent().getStringExtra("extra_pk");
        deviceSn = getIntent().getStringExtra("extra_sn");

        ((DeviceControlPresenter)getPresenter()).setDeviceInfo(devicePk, deviceSn, null);
        ((DeviceControlPresenter)getPresenter()).bindControlItems();
    }

    /**
     * createPresenter returns this object, which is what makes the casts of getPresenter() to
     * DeviceControlPresenter in onCreate hold.
     */
    public DeviceControlPresenter buildPresenter() {
        return new DeviceControlPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fc_activity_device_control;
    }

    @Override
    public BindingConfig createPresenterFactory() {
        return null;
    }
}
