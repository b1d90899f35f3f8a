/*
 * Final step of adding a camera: the user confirms or changes its name, then the live view opens.
 * The camera being added is the shared SystemValue.qhCameraModelNow. onCreate pre-fills its title
 * and fetches its record, copying the product logo and ICCID onto that same model. Saving sends
 * the new title to the server; on success it records the title locally and hands over to
 * LiveActivity.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.qihoo.LiveActivity;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceAddSetNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_name;
    private ImageView iv_deveice_image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_set_name);
        ImmersionBar.with(this).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        findView();
        initData();
    }

    private void initData() {
        // Pre-filled with the current title so the user can confirm without typing.
        edit_name.setText(SystemValue.qhCameraModelNow.getDevice_title());
        // The reply is not awaited; saveName reads neither the logo nor the ICCID.
        QilManager.getInstance().getDeviceListCompletionCallback(SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a reply code of 0 is handled; any other code leaves the model
                    // untouched.
                    if (jsonObject.optInt("code") == 0) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("devices");
                        // Takes the first entry of "devices"; an empty or missing array throws,
                        // and the outer catch handles it.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String logoUrl = jsonObject1.optString("product_logo");
                        LogUtils.d("logoUrl", logoUrl);
                        try {
                            // A missing "device_info" or "iccid" is ignored here so that the logo
                            // is still stored.
                            JSONObject device_info = jsonObject1.getJSONObject("device_info");
                            SystemValue.qhCameraModelNow.setIccid(device_info.getString("iccid"));
                        } catch (Exception e) {
                        }
                        SystemValue.qhCameraModelNow.setProduct_logo(logoUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }
        });
    }

    private void findView() {
        edit_name = findViewById(R.id.edit_name);
        iv_deveice_image = findViewById(R.id.iv_deveice_image);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Gives vibration feedback only when ContentCommon.ISVISI is set.
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10);
        }
        if (v.getId() == R.id.btn_confirm) {
            saveName();
        }
    }

    private void saveName() {
        String name = edit_name.getText().toString();
        // An empty name is refused before any request; this check only tests for emptiness, so
        // whitespace-only text passes.
        if (TextUtils.isEmpty(name)) {
            showToast(R.string.input_camera_name);
            return;
        }

        // The title change is sent for the device identified by its product key and device name.
        QilManager.getInstance().modifyDeviceTitleWithProductkey(SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), name, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                // The progress dialog opens when the request starts, and each result callback
                // closes it.
                ProgressDialogUtlis.getInstance().show(DeviceAddSetNameActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                ProgressDialogUtlis.getInstance().dismiss(false);
                // The local model is updated only after the server accepts the name, so
                // LiveActivity receives the saved title.
                SystemValue.qhCameraModelNow.setDevice_title(name);
                startLive();
            }

            @Override
            public void onError(String error) {
                ProgressDialogUtlis.getInstance().dismiss();
                // The error text is shown and the user stays on this screen to retry.
                ToastUtils.showShort(error);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                ProgressDialogUtlis.getInstance().dismiss();
                ToastUtils.showShort(e.getMessage() != null ? e.getMessage() : e.toString());
            }
        });
    }

    /**
     * Finishes this screen so that going back from the live view does not return to naming.
     */
    private void startLive() {
        LiveActivity.start(DeviceAddSetNameActivity.this, 0, SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), SystemValue.qhCameraModelNow.getDevice_title());
        finish();
        overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
    }
}
