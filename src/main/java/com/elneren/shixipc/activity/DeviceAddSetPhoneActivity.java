/*
 * Step of adding a camera that links a mobile phone number to it and then moves on to naming.
 * onCreate fetches the record of the shared SystemValue.qhCameraModelNow and copies its ICCID onto
 * that model. Confirming validates the number and posts it, together with the model, through
 * NetRequestUtils.buildAppPayIdNaBao. On success, this screen is replaced with
 * DeviceAddSetNameActivity.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.net.NetRequestUtils;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceAddSetPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_phone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_add_set_phone);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        findView();
        initData();
    }

    private void initData() {
        // Here only the ICCID is copied onto the model; the logo URL is read and logged but not
        // stored.
        QilManager.getInstance().getDeviceListCompletionCallback(SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a reply code of 0 is handled; other codes change nothing.
                    if (jsonObject.optInt("code") == 0) {
                        JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("devices");
                        // Takes the first entry of "devices"; an empty or missing array throws,
                        // and the outer catch handles it.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        String logoUrl = jsonObject1.optString("product_logo");
                        LogUtils.d("logoUrl", logoUrl);
                        try {
                            // A missing "device_info" or "iccid" is ignored, leaving the model's
                            // ICCID as it was.
                            JSONObject device_info = jsonObject1.getJSONObject("device_info");
                            SystemValue.qhCameraModelNow.setIccid(device_info.getString("iccid"));
                        } catch (Exception e) {
                        }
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
        edit_phone = findViewById(R.id.edit_phone);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.add_phone));
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10);
        }
        if (v.getId() == R.id.btn_confirm) {
            savePhone();
        }
    }

    private void savePhone() {
        String phone = edit_phone.getText().toString();
        // The number must pass RegexUtils.isMobileExact; any other input shows a toast and nothing
        // is sent.
        if (!RegexUtils.isMobileExact(phone)) {
            showToast(R.string.phone_account_correct);
            return;
        }


        // The request carries the whole shared model, which already holds the fetched ICCID only
        // if that earlier reply has arrived.
        NetRequestUtils.buildAppPayIdNaBao(SystemValue.qhCameraModelNow, phone, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                ProgressDialogUtlis.getInstance().show(DeviceAddSetPhoneActivity.this);
            }

            @Override
            public void onSuccess(String response) {
                // Only a successful reply advances to naming the camera.
                ProgressDialogUtlis.getInstance().dismiss(false);
                startSetName();
            }

            @Override
            public void onError(String error) {
                ProgressDialogUtlis.getInstance().dismiss();
                // The error text is shown and the user stays here to retry.
                showToast(error);
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // A failure closes the dialog without showing a message.
                ProgressDialogUtlis.getInstance().dismiss();
            }
        });
    }

    /**
     * Finishing here means going back from the naming step does not return to this one.
     */
    private void startSetName() {
        startActivity(new Intent(DeviceAddSetPhoneActivity.this, DeviceAddSetNameActivity.class));
        finish();
        overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
    }
}
