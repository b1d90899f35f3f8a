/*
 * Shows and edits the motion-detection alarm settings of the camera in
 * SystemValue.qhCameraModelNow. getAarlmParms starts two independent asynchronous reads. The first
 * is a device-property read, with a progress dialog, that fills the sensitivity label, the
 * detection switch sw1 and, only when the device reports them, the time and area rows. The second
 * is a QilManager settings-list read that sets the push switch sw2. The switches write their
 * changes at once. Sensitivity, time and area are edited in other screens whose answers arrive in
 * onActivityResult, matched by request code. Sensitivity and time are written back to the device,
 * while the area is only kept in DetectArea for the next launch of the area screen.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.DeviceParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.elneren.shixipc.view.SwitchView;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingAlarmActivity extends BaseActivity implements View.OnClickListener {

    public SwitchView sw1;
    public SwitchView sw2;
    public View layout_smart_care;
    public View view_line_smart_care;
    public View layout_alerm_time;
    public RelativeLayout layoutr_alerm_leve;
    public View layout_area;

    private TextView tv_alarm_leve;
    private TextView tv_alarm_time;

    /**
     * Last values read from or chosen on the device; the click handlers reuse them to preselect or
     * prefill the other screens.
     */
    private String DetectArea;
    private int DetectSensitivity;
    private boolean DetectionSwitch;

    /**
     * Hold the StartTime and EndTime text of the detection period; they stay null until the device
     * reports DetecTimerSetting or the time screen returns.
     */
    public String startTime;
    public String endTime;


    /**
     * Ordered high, medium, low, so a list index maps to the device sensitivity values 2, 1, 0;
     * onClick and onActivityResult convert between the two.
     */
    public String mListLevel[] = new String[]{StringUtils.getString(R.string.alarm_setting_5_h), StringUtils.getString(R.string.alarm_setting_5_M), StringUtils.getString(R.string.alarm_setting_5_L)};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settingalarm);

        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();


        this.findView();

        this.getAarlmParms();
    }

    private void findView() {
        ((TextView) this.findViewById(R.id.tv_title)).setText(R.string.setting_alerm);
        layout_smart_care = this.findViewById(R.id.layout_smart_care);
        view_line_smart_care = this.findViewById(R.id.view_line_smart_care);
        layout_alerm_time = this.findViewById(R.id.layout_alerm_time);
        layout_area = this.findViewById(R.id.layout_area);
        tv_alarm_time = ((TextView) this.findViewById(R.id.tv_alarm_time));
        this.sw1 = ((SwitchView) this.findViewById(R.id.sw1));
        this.sw2 = ((SwitchView) this.findViewById(R.id.sw2));
        // The push switch never touches device properties; it goes through setAlarmPush to the
        // QilManager service instead.
        this.sw2.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                sw2.setOpened(true);
                setAlarmPush(true);
            }

            @Override
            public void toggleToOff(SwitchView v) {
                sw2.setOpened(false);
                setAlarmPush(false);
            }
        });


        this.sw1.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                sw1.setOpened(true);
                layout_smart_care.setVisibility(View.VISIBLE);
                view_line_smart_care.setVisibility(View.VISIBLE);
                // The smart-care row and its divider follow the detection switch, matching the
                // visibility set after the initial read.
                setAlarmParm(DevicePropertyUtils.parm2JsonStr("DetectionSwitch", true));

            }

            @Override
            public void toggleToOff(SwitchView v) {
                sw1.setOpened(false);
                layout_smart_care.setVisibility(View.GONE);
                view_line_smart_care.setVisibility(View.GONE);
                setAlarmParm(DevicePropertyUtils.parm2JsonStr("DetectionSwitch", false));
            }
        });
        this.findViewById(R.id.back).setOnClickListener(this);
        tv_alarm_leve = ((TextView) this.findViewById(R.id.tv_alarm_leve));
        layoutr_alerm_leve = ((RelativeLayout) this.findViewById(R.id.layoutr_alerm_leve));
        layoutr_alerm_leve.setOnClickListener(this);
        layout_alerm_time.setOnClickListener(this);
        layout_area.setOnClickListener(this);
    }


    private void setAlarmPush(boolean open) {
        // The first argument is passed as a fixed constant; the open flag is sent as 1 for on and
        // 0 for off. The reply is only logged, so sw2 keeps its new state even if the call fails.
        QilManager.getInstance().setDeviceStopPushTimeWithPK(1073741823, SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), open ? 1 : 0, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d("设置报警推送", result);
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(String error_message) {
                LogUtils.d("设置报警推送 onError", error_message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                this.finish();
                this.overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.layout_alerm_time:
                // Passes the cached times, which are null if the device never reported
                // DetecTimerSetting.
                SmartCareTimeSelectActivity.start(this, startTime, endTime);
                break;

            case R.id.layout_area:
                // The raw DetectArea string is handed over unchanged; any edit comes back under
                // request code 7312.
                SmartCareAreaActivity.start(this, DetectArea);

                break;
            case R.id.layoutr_alerm_leve:

                // list is ordered high, medium, low while the device uses 2, 1, 0
                SettingSelectActivity.start(this, 3, mListLevel, DetectSensitivity == 0 ? 2 : DetectSensitivity == 2 ? 0 : DetectSensitivity);
                break;
        }
    }

    public void getAarlmParms() {


        DevicePropertyUtils.getDeviceAllProperty(SystemValue.qhCameraModelNow, false, new DevicePropertyUtils.IDevicePropertyListener<String>() {
            @Override
            public void onStart() {
                ProgressDialogUtlis.getInstance().show(SettingAlarmActivity.this);
            }

            @Override
            public void onEnd() {
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onResult(String devParm) {


                JSONObject parmsObj = DevicePropertyUtils.propertyResult2JSONObject(devParm);

                // -100 is the fallback when the key is missing. Any value other than 2 or 1,
                // including that fallback, shows the low label. In onClick, -100 is passed through
                // unchanged as the preselected index.
                DetectSensitivity = JsonUtils.getInt(parmsObj, "DetectSensitivity", -100);
                DetectionSwitch = JsonUtils.getBoolean(parmsObj, "DetectionSwitch");

                if (DetectSensitivity == 2) {
                    tv_alarm_leve.setText(getResources().getString(R.string.alarm_setting_5_h));
                } else if (DetectSensitivity == 1) {
                    tv_alarm_leve.setText(getResources().getString(R.string.alarm_setting_5_M));
                } else {
                    tv_alarm_leve.setText(getResources().getString(R.string.alarm_setting_5_L));
                }

                sw1.setOpened(DetectionSwitch);
                if (DetectionSwitch) {
                    layout_smart_care.setVisibility(View.VISIBLE);
                    view_line_smart_care.setVisibility(View.VISIBLE);
                } else {
                    layout_smart_care.setVisibility(View.GONE);
                    view_line_smart_care.setVisibility(View.GONE);
                }

                // The time and area rows are revealed only when the device reply contains their
                // keys, so devices without those features keep them hidden.
                if (parmsObj.has("DetecTimerSetting")) {
                    layout_alerm_time.setVisibility(View.VISIBLE);
                    findViewById(R.id.view_line_alerm_time).setVisibility(View.VISIBLE);

                    String detecTimerSetting = JsonUtils.getString(parmsObj, "DetecTimerSetting");
                    try {
                        // DetecTimerSetting arrives as a JSON string nested inside the property
                        // value, so it is parsed a second time; a parse failure is only printed
                        // and leaves the time row without text.
                        JSONObject DetecObj = new JSONObject(detecTimerSetting);

                        LogUtils.d("看护时间段", detecTimerSetting);

                        startTime = DetecObj.optString("StartTime");
                        endTime = DetecObj.optString("EndTime");
                        // For example, StartTime "20:00" and EndTime "08:00" join to
                        // "20:00-08:00", which getTimeText turns into its night label.
                        tv_alarm_time.setText(getTimeText(startTime + "-" + endTime));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                if (parmsObj.has("DetectArea")) {
                    DetectArea = parmsObj.optString("DetectArea");
                    LogUtils.d("侦测区域", DetectArea);
                    layout_area.setVisibility(View.VISIBLE);
                }


            }

        });


        //获取推送开关
        final DeviceParameter deviceParameter = new DeviceParameter();
        deviceParameter.setDevice_name(SystemValue.qhCameraModelNow.getDevice_name());
        deviceParameter.setProduct_key(SystemValue.qhCameraModelNow.getProduct_key());
        // Runs alongside the property read without the progress dialog, so sw2 may update before
        // or after the rest of the screen.
        QilManager.getInstance().getDevicesSetListWithDeviceList(deviceParameter, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.d("获取设备设置列表 onLoadingBefore");
            }

            @Override
            public void onSuccess(String result) {
                LogUtils.d("获取设备设置列表", result);
                try {
                    JSONObject installDeviceAllSettingInfoBean = new JSONObject(result);
                    // A missing code reads as 0 through optInt and is treated as success; any
                    // other code shows the service's msg as a toast.
                    int code = installDeviceAllSettingInfoBean.optInt("code");
                    if (code == 0) {
                        JSONObject o = installDeviceAllSettingInfoBean.optJSONObject("data");
                        if (o != null) {
                            // Per-device settings are keyed by product key and device name joined
                            // with an underscore, for example "pk_name".
                            JSONObject object = o.optJSONObject(deviceParameter.getProduct_key() + "_" + deviceParameter.getDevice_name());
                            int is_open_time_point = object.optInt("is_open_time_point");
                            sw2.setOpened(is_open_time_point == 1 ? true : false);

                        } else {

                            // With no data object in a successful reply, push is shown as on.
                            sw2.setOpened(true);

                        }
                    } else {
                        ToastUtils.showShort(installDeviceAllSettingInfoBean.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.d("获取设备设置列表 onFailure");
            }

            @Override
            public void onError(String error_message) {
                LogUtils.d("获取设备设置列表 onError");
            }
        });

    }


    /**
     * Only the three exact ranges shown are replaced by a label; any other "start-end" text is
     * returned as given.
     */
    private String getTimeText(String time) {

        if ("00:00-00:00".equals(time)) {
            time = "全天警戒";
        } else if ("08:00-20:00".equals(time)) {
            time = "白天警戒";
        } else if ("20:00-08:00".equals(time)) {
            time = "夜晚警戒";
        }

        return time;
    }

    private void setAlarmParm(String p) {
        setAlarmParm(p, null);
    }

    /**
     * Only onResult reaches the optional listener; no dialog is shown during writes, and every
     * current caller passes null.
     */
    private void setAlarmParm(String p, DevicePropertyUtils.IDevicePropertyListener<String> listener) {
        DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow, p, new DevicePropertyUtils.IDevicePropertyListener<String>() {
            @Override
            public void onResult(String devParm) {
                if (listener != null) {
                    listener.onResult(devParm);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onEnd() {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The three request codes come from the level, time and area screens; each is handled only
        // with RESULT_OK.
        if (requestCode == 1206 && resultCode == RESULT_OK) {
            int type = data.getIntExtra("type", -1);
            int index = data.getIntExtra("index", -1);

            // -1 is the default when no index extra is present, so nothing is changed or written.
            if (index == -1) {
                return;
            }

            if (type == 3) {
                tv_alarm_leve.setText(mListLevel[index]);

                // Inverse of the mapping in onClick: index 0 (high) gives 2, 2 (low) gives 0 and 1
                // stays 1.
                int value = index == 0 ? 2 : (index == 2 ? 0 : index);
                DetectSensitivity = value;
                setAlarmParm(DevicePropertyUtils.parm2JsonStr("DetectSensitivity", value));
            }
        } else if (requestCode == 3182 && resultCode == RESULT_OK) {
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");
            tv_alarm_time.setText(getTimeText(startTime + "-" + endTime));

            // Builds the timer value by hand with backslash-escaped quotes, a fixed Repeat of all
            // seven days and Enable 1; only the start and end times vary.
            String timeSetting = "{\\\"StartTime\\\":\\\"" + startTime + "\\\"," +
                    "\\\"EndTime\\\":\\\"" + endTime + "\\\"," +
                    "\\\"Repeat\\\":\\\"1,2,3,4,5,6,7\\\"," +
                    "\\\"Enable\\\":1}";


            // DetecTimerSetting is written as one string property, mirroring how the read path
            // receives it as nested JSON text.
            setAlarmParm(DevicePropertyUtils.parm2JsonStr("DetecTimerSetting", timeSetting));


        } else if (requestCode == 7312 && resultCode == RESULT_OK) {

            // Only cached for the next launch of the area screen; no device write happens here.
            DetectArea = data.getStringExtra("data");

            LogUtils.d("DetectArea data", DetectArea);

        }


    }


}
