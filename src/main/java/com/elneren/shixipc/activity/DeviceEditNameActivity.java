/*
 * Edits the display title of the camera in SystemValue.qhCameraModelNow. initData fills the field
 * with the current title; the delete icon clears it, and the save text in the title bar calls
 * saveName. saveName rejects an empty name, otherwise sends the new title through
 * QilManager.modifyDeviceTitleWithProductkey. Only on success is the shared model's title changed
 * and the screen closed, so DeviceInfoActivity, which reads the title in onResume, shows the new
 * name.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;

/**
 * <pre>
 *     @desc : 编辑摄像头名字
 * </pre>
 */
public class DeviceEditNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_edit_name);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_bar))
                .statusBarDarkFont(MyUtils.isStatusBarDarkFont())
                .init();
        findView();
        initData();
    }

    private void initData() {
        edit_name.setText(SystemValue.qhCameraModelNow.getDevice_title());
    }

    private void findView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.device_name));

        edit_name = findViewById(R.id.edit_name);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(getString(R.string.save));
        tv_right.setVisibility(View.VISIBLE);

        findViewById(R.id.iv_delete).setOnClickListener(this);
        tv_right.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ContentCommon.ISVISI is set, every tap, back included, first triggers a short
        // vibration.
        if (ContentCommon.ISVISI)
            CommonUtil.Vibrate(this, 10L);
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.iv_delete: // 清除
                edit_name.setText("");
                // Focus goes back to the cleared field so the user can type at once.
                edit_name.requestFocus();
                break;
            case R.id.tv_right: // 保存
                saveName();
                break;
        }
    }

    private void saveName() {
        // The text is not trimmed: a name made only of spaces passes the empty check and is sent
        // as is.
        final String newName = edit_name.getText().toString();
        if (TextUtils.isEmpty(newName)) {
            showToast(R.string.input_camera_name);
            return;
        }
        // newName is final so the callback can write the same value into the local model on
        // success.
        QilManager.getInstance().modifyDeviceTitleWithProductkey(SystemValue.qhCameraModelNow.getProduct_key(),
                SystemValue.qhCameraModelNow.getDevice_name(), newName, new MyCallBack() {
                    @Override
                    public void onLoadingBefore(Request request) {
                        ProgressDialogUtlis.getInstance().show(DeviceEditNameActivity.this, "正在保存...");
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The response body is not inspected: reaching onSuccess is enough to
                        // update the cached title and close.
                        ProgressDialogUtlis.getInstance().dismiss(false);
                        // 更新本地的缓存
                        SystemValue.qhCameraModelNow.setDevice_title(newName);
                        // Closes with the default animation, unlike the back button's slide.
                        DeviceEditNameActivity.this.finish();
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // A failure shows a message and keeps the screen open with the typed
                        // name.
                        ProgressDialogUtlis.getInstance().dismiss();
                        ToastUtils.showShort("保存失败");
                    }

                    @Override
                    public void onError(String info) {
                        ProgressDialogUtlis.getInstance().dismiss();
                        // The SDK's error text is shown directly; the dialog is closed and the
                        // screen stays open.
                        ToastUtils.showShort(info);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the base class; this screen starts nothing for a result.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
