/*
 * Builds one row with a push switch for each camera in SystemValue.qhCameraList, then asks the
 * cloud for the settings of all devices and sets each switch from them. Rows and server entries
 * are matched through the tag "<product_key>_<device_name>" put on each switch, so the tag built
 * in onCreate and the keys read in loadSettings must keep the same form. A toggle sends the new
 * state for that one camera. The switch is set only after the cloud answers with code 0, and any
 * other answer shows the cloud's msg as a toast. View changes made from callbacks are posted with
 * ThreadUtils.runOnUiThread.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.view.SwitchView;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Message push on or off, camera by camera (as the alarm settings of one camera do).
 */
public class CloudMsgSettingActivity extends BaseActivity {
    private LinearLayout ll_devices;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CloudMsgSettingActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_msg_setting);
        ((TextView) findViewById(R.id.tv_title)).setText("消息设置");
        findViewById(R.id.back).setOnClickListener(v -> finish());
        ll_devices = findViewById(R.id.ll_devices);
        for (QHCameraModel model : SystemValue.qhCameraList) {
            View row = View.inflate(this, R.layout.item_msg_setting, null);
            ((TextView) row.findViewById(R.id.tv_name)).setText(model.getDevice_title());
            SwitchView sw = row.findViewById(R.id.sw_push);
            sw.setTag(model.getProduct_key() + "_" + model.getDevice_name());
            sw.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(SwitchView view) {
                    setPush(model, view, true);
                }

                @Override
                public void toggleToOff(SwitchView view) {
                    setPush(model, view, false);
                }
            });
            // Rows are added in the order of qhCameraList. loadSettings walks the children of
            // ll_devices, so every child must be a row that holds sw_push.
            ll_devices.addView(row);
        }
        // Runs only after every row exists, because the reply is applied by walking the children
        // of ll_devices rather than the camera list.
        loadSettings();
    }

    /** Each camera's entry "<product_key>_<device_name>" holds is_open_time_point (1 = push on). */
    private void loadSettings() {
        QilManager.getInstance().getDevicesSetListWithDeviceList(new Callback() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("获取设备设置列表", result);
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    ThreadUtils.runOnUiThread(() -> {
                        for (int i = 0; i < ll_devices.getChildCount(); i++) {
                            SwitchView sw = ll_devices.getChildAt(i).findViewById(R.id.sw_push);
                            // A missing data object or a missing entry leaves item null, and that
                            // shows the switch on. For example, data
                            // {"pk_dn":{"is_open_time_point":0}} turns row "pk_dn" off and leaves
                            // rows without an entry on.
                            JSONObject item = data == null ? null : data.optJSONObject((String) sw.getTag());
                            sw.setOpened(item == null || item.optInt("is_open_time_point") == 1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setPush(QHCameraModel model, SwitchView view, boolean open) {
        // The first argument is passed as it stands. The new state goes out as 1 when opened and 0
        // when closed.
        QilManager.getInstance().setDeviceStopPushTimeWithPK(1073741823, model.getProduct_key(), model.getDevice_name(), open ? 1 : 0, new Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") == 0) {
                        // The switch follows the requested state only on code 0. On any other code
                        // this method does not touch the switch.
                        ThreadUtils.runOnUiThread(() -> view.setOpened(open));
                    } else {
                        ThreadUtils.runOnUiThread(() -> showToast(json.optString("msg")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Leaves only onSuccess to each caller. Failures and errors are only logged, so a failed load
     * or toggle changes no switch from this code.
     */
    private abstract static class Callback implements MyCallBack {
        @Override
        public void onLoadingBefore(Request request) {
        }

        @Override
        public void onFailure(Request request, Exception e) {
            LogUtils.e("消息设置", e);
        }

        @Override
        public void onError(String error) {
            LogUtils.e("消息设置", error);
        }
    }
}
