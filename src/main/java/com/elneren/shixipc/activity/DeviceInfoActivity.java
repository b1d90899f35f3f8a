/*
 * Shows the current camera from SystemValue.qhCameraModelNow: the title bar uses its product name
 * and the ID row its device name, both set once. The display title is set in onResume instead, so
 * after DeviceEditNameActivity updates the shared model and closes, the new title appears. Tapping
 * the title row opens that editor, and tapping the ID copies it to the clipboard.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyUtils;

/**
 * <pre>
 *     @desc : 设备信息
 * </pre>
 */
public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_device_name, tv_device_id;
    private ImageView iv_deveice_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        findView();
        initData();
    }

    private void findView() {
        tv_title = findViewById(R.id.tv_title);
        tv_device_name = findViewById(R.id.tv_device_name);
        tv_device_id = findViewById(R.id.tv_device_id);
        iv_deveice_image = findViewById(R.id.iv_deveice_image);

        findViewById(R.id.rl_device_name).setOnClickListener(this);
        findViewById(R.id.tv_device_id).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    private void initData() {
        // The product name is prefixed with "关于" to form the page title.
        tv_title.setText("关于" + SystemValue.qhCameraModelNow.getProduct_name());
        tv_device_id.setText(SystemValue.qhCameraModelNow.getDevice_name());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than in initData, so a title changed in
        // DeviceEditNameActivity shows when this screen returns.
        tv_device_name.setText(SystemValue.qhCameraModelNow.getDevice_title());
    }

    @Override
    public void onClick(View v) {
        if (ContentCommon.ISVISI)
            CommonUtil.Vibrate(this, 10L);
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.rl_device_name:
                startActivity(new Intent(this, DeviceEditNameActivity.class));
                break;
            case R.id.tv_device_id:  // 复制摄像头ID
                // Copies the device name, the same value shown in tv_device_id, then confirms with
                // a toast.
                ClipboardUtils.copyText(SystemValue.qhCameraModelNow.getDevice_name());
                ToastUtils.showShort(R.string.copy_ok);
                break;
        }
    }
}
