/*
 * Shows and edits the settings of the device held in SystemValue.qhCameraModelNow. onCreate binds
 * the views in findView and then runs initData, which reads the intent extra and the user's role
 * and calls getDevParms. getDevParms fetches every device property and, from the keys in the
 * reply, reveals optional rows, stores the cruise and battery values and may start a heartbeat
 * Timer. onResume refreshes the FOTA status and the share count through QilManager each time the
 * screen returns. Row clicks open other screens or popups, and the switch and the cruise popup
 * write properties through setDevParm; onDestroy cancels the Timer.
 */
package com.elneren.shixipc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.DeviceShareListBean;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.elneren.shixipc.view.AutoCruisePopupWindow;
import com.elneren.shixipc.view.BatteryInfoPopupWindow;
import com.elneren.shixipc.view.SwitchView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View btnBack;
    private TextView textViewSHOWE;
    private TextView tv_share_count;
    private View view_line_share;
    private ImageView iv_deveice_image;
    private TextView tv_title;
    private View layout_setting_roles;
    private SwitchView sw_device_switch;
    /**
     * PtzCruisModel and PtzCruisTime stay 0 until a property reply contains HslCruis. They are
     * replaced again when the cruise popup is confirmed.
     */
    public int PtzCruisModel; // 巡航模式
    public int PtzCruisTime; // 巡航时间
    /**
     * HslBatInfo holds the raw HslBatInfo string from the latest reply and is passed unchanged to
     * the battery popup. It stays null if no reply has carried that key.
     */
    public String HslBatInfo;
    private BatteryInfoPopupWindow mBatteryInfoPopupWindow;
    private AutoCruisePopupWindow mAutoCruisePopupWindow;
    private View setting_auto_cruise, setting_share;
    private View view_line_auto_cruise;
    private View setting_battery;
    /**
     * isSendHeartbeatAlive is set from the intent extra in initData and only read when a property
     * reply arrives.
     */
    public boolean isSendHeartbeatAlive; //是否发送心跳包
    /**
     * isRoles both sets whether the management row is visible and guards the relay_one click, so a
     * hidden row does nothing even if it gets clicked.
     */
    public boolean isRoles; //是否有修改管理权限

    /**
     * The extra key must match the one read in initData. A launch without the extra reads as false
     * there.
     */
    public static void start(Context context, boolean isSendHeartbeatAlive) {
        context.startActivity(new Intent(context, SettingActivity.class)
                .putExtra("isSendHeartbeatAlive", isSendHeartbeatAlive));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // 设置沉浸式状态条
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(
                MyUtils.isStatusBarDarkFont()).init();
        // findView must come first, because initData writes into tv_title, textViewSHOWE and the
        // share views that findView binds.
        findView();
        initData();
    }

    private void initData() {
        isSendHeartbeatAlive = getIntent().getBooleanExtra("isSendHeartbeatAlive", false);
        // Roles 0 and 3 may manage the device, but only role 0 keeps the share entry below. For
        // example, role 3 sees the management row and not the share row, and role 1 sees neither.
        isRoles = SystemValue.qhCameraModelNow.getRoles() == 0 || SystemValue.qhCameraModelNow.getRoles() == 3;
        tv_title.setText(R.string.setting);
        textViewSHOWE.setText("" + SystemValue.qhCameraModelNow.getDevice_name());
        if (SystemValue.qhCameraModelNow.getRoles() != 0) { //非自有设备，隐藏分享入口
            setting_share.setVisibility(View.GONE);
            view_line_share.setVisibility(View.GONE);
        }
        layout_setting_roles.setVisibility(isRoles ? View.VISIBLE : View.GONE);
        // 是否显示自动巡航
        getDevParms(false);
    }

    /**
     * 获取所有信息
     * isShowBattery 是否要弹出电池信息框
     */
    public void getDevParms(final boolean isShowBattery) {
        // 参数设置
        DevicePropertyUtils.getDeviceAllProperty(SystemValue.qhCameraModelNow, false,
                new DevicePropertyUtils.IDevicePropertyListener<String>() {

                    @Override
                    public void onStart() {
                        ProgressDialogUtlis.getInstance().show(SettingActivity.this);
                    }

                    @Override
                    public void onResult(String result) {
                        // Rows are only ever made visible here, never hidden again, so a key seen
                        // once keeps its row for the life of the screen.
                        JSONObject jsonObject = DevicePropertyUtils.propertyResult2JSONObject(result);
                        if (jsonObject.has("Switch")) {
                            boolean Switch = JsonUtils.getBoolean(jsonObject, "Switch");
                            sw_device_switch.setOpened(Switch);
                            findViewById(R.id.rl_camera_switch).setVisibility(View.VISIBLE);
                            findViewById(R.id.view_line_switch).setVisibility(View.VISIBLE);
                        }
                        if (jsonObject.has("AutoAlarmSwitch")) {
                            findViewById(R.id.setting_alerm_2).setVisibility(View.VISIBLE);
                            findViewById(R.id.view_line_alerm).setVisibility(View.VISIBLE);
                        }
                        // 自动巡航
                        if (jsonObject.has("HslCruis")) {
                            setting_auto_cruise.setVisibility(View.VISIBLE);
                            view_line_auto_cruise.setVisibility(View.VISIBLE);
                            try {
                                // HslCruis is read as a string and parsed as a nested object. If
                                // parsing fails, the trace is printed and PtzCruisModel and
                                // PtzCruisTime keep their earlier values.
                                JSONObject jsonObjectHslCruis = new JSONObject(jsonObject.optString("HslCruis"));
                                PtzCruisModel = jsonObjectHslCruis.optInt("PtzCruisModel");
                                PtzCruisTime = jsonObjectHslCruis.optInt("PtzCruisTime");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (jsonObject.has("HslFunction")) {
                            try {
                                JSONObject HslFunction = new JSONObject(jsonObject.optString("HslFunction"));
                                // CruIs equal to 1 shows the cruise row even when the reply has no
                                // HslCruis. In that case the popup opens with the old values,
                                // which start at 0.
                                boolean isShowCruis = HslFunction.optInt("CruIs") == 1;
                                if (isShowCruis) {
                                    setting_auto_cruise.setVisibility(View.VISIBLE);
                                    view_line_auto_cruise.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // isNaBaoApp alone is enough to start the heartbeat. Otherwise the product
                        // key must be in the getULPDevice list and the launch extra must be true.
                        // For example, a listed key launched with false sends nothing.
                        if (MyUtils.isNaBaoApp() || MyUtils.getULPDevice().contains(SystemValue.qhCameraModelNow.getProduct_key())) {
                            if (MyUtils.isNaBaoApp() || isSendHeartbeatAlive) { // 需要定期向设备发送心跳包
                                sendHeartbeatAlive();
                            }
                        }

                        // 有电池信息的
                        if (MyUtils.isNaBaoApp() && jsonObject.has("HslBatInfo")) {
                            // The battery row appears only for a non-empty string. The popup still
                            // opens when isShowBattery is set, even if the string is empty.
                            try {
                                HslBatInfo = jsonObject.optString("HslBatInfo");
                                if (!TextUtils.isEmpty(HslBatInfo)) {
                                    setting_battery.setVisibility(View.VISIBLE);
                                }
                                // isShowBattery is true only when a battery click reloads the
                                // properties, so the popup shows the freshly read HslBatInfo.
                                if (isShowBattery) {
                                    showBatteryPopupWindow();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onEnd() {
                        ProgressDialogUtlis.getInstance().dismiss();
                    }
                });
    }

    /**
     * sendHeartbeatAlive creates mTimer at most once, and onDestroy cancels it and sets it back to
     * null.
     */
    public Timer mTimer;

    //发送心跳包
    private void sendHeartbeatAlive() {
        // The null check keeps a single timer. getDevParms runs again on every later battery click
        // and would otherwise start another 5 s heartbeat each time. The task first runs at once,
        // then every 5000 ms, on the Timer thread. Only onDestroy stops it, so a property reply
        // that arrives after the destroy starts none.
        if (mTimer == null && !isDestroyed()) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timestamp is the current time in milliseconds, taken anew on each 5 s
                    // run.
                    String Time = TimeUtils.getNowMills() + "";
                    // The Java literal yields text with backslash-escaped quotes, e.g.
                    // {\"Time\":12345} for 12345 ms. parm2JsonStr then wraps it under the
                    // HeartbeatAlive key.
                    String value = "{\\\"Time\\\":" + Time + "}";
                    // The request is sent from the Timer thread, not the main thread. Its
                    // callbacks only log the result, so a failed heartbeat changes nothing on
                    // screen.
                    DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow, DevicePropertyUtils.parm2JsonStr("HeartbeatAlive", value), new DevicePropertyUtils.IDevicePropertyListener<String>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(String result) {
                            LogUtils.d("心跳：发送结果", result);
                        }

                        @Override
                        public void onEnd() {

                        }
                    });
                }
            }, 0, 5000); // 5s
        }
    }

    @Override
    public void onResume() {
        // Both queries run again on every resume, so returning from the share list screen updates
        // the count shown.
        super.onResume();
        //检测FOTA
        checkFota();
        //获取分享设备列表
        updateShareList();
    }

    /**
     * 刷新然后获取设备分享列表
     */
    private void updateShareList() {
        HashMap<String, String> params = new HashMap<>();
        // The share query is keyed by the current device's product key and device name.
        params.put("product_key", SystemValue.qhCameraModelNow.getProduct_key());
        params.put("device_name", SystemValue.qhCameraModelNow.getDevice_name());

        QilManager.getInstance().getDeviceShareList(params, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.e("查询设备分享列表", "onLoadingBefore");
            }

            @Override
            public void onError(String errMsg) {
                LogUtils.e("查询设备分享列表", "onError", errMsg);
            }

            @Override
            public void onFailure(Request request, Exception exception) {
                LogUtils.e("查询设备分享列表", "onFailure", exception);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.e("查询设备分享列表", "onSuccess", response);

                // Gson returns null for an empty response. The count changes only when the bean is
                // present, code is 0 and the shares list exists; otherwise the earlier text stays.
                DeviceShareListBean deviceShareListBean = new Gson().fromJson(response, DeviceShareListBean.class);
                if (deviceShareListBean != null && deviceShareListBean.getCode() == 0 && deviceShareListBean.getData() != null && deviceShareListBean.getData().getShares() != null) {
                    // The count shown is the number of share entries, e.g. three entries show "3".
                    tv_share_count.setText(String.valueOf(deviceShareListBean.getData().getShares().size()));
                }
            }
        });
    }

    /**
     * 检测版本
     */
    private void checkFota() {
        // The onError and onFailure handlers are empty, so a failed check leaves tv_fota showing
        // its previous text.
        QilManager.getInstance().checkOTAVersionWithProductkey(SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onError(String errMsg) {
            }

            @Override
            public void onFailure(Request request, Exception exception) {
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.d("fota", response);
                try {
                    // A response without a data object changes nothing. Any exception during
                    // parsing is printed and ignored.
                    JSONObject dataInfoObj = JsonUtils.getJSONObject(response, "data", null);
                    if (dataInfoObj != null) {
                        int upgrade = JsonUtils.getInt(dataInfoObj, "upgrade", 0);
                        int is_upgrading = JsonUtils.getInt(dataInfoObj, "is_upgrading", 0);
                        // An upgrade in progress takes precedence over a new version. Missing keys
                        // count as 0. When neither flag is 1 (e.g. after the upgrade), the text is cleared.
                        if (is_upgrading == 1) {
                            tv_fota.setText(getString(R.string.fota_update_ing));
                        } else if (upgrade == 1) {
                            tv_fota.setText(getString(R.string.fota_update_new_v));
                        } else {
                            tv_fota.setText("");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * tv_fota is bound in findView during onCreate, before onResume first calls checkFota.
     */
    private TextView tv_fota;
    private View buttonFota;

    /**
     * Binds the views and sends most row clicks to this activity's onClick. Reset and delete use
     * their own listeners, and the switch has a state listener.
     */
    private void findView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        layout_setting_roles = findViewById(R.id.layout_setting_roles);
        buttonFota = findViewById(R.id.setting_fota);
        sw_device_switch = (SwitchView) findViewById(R.id.sw_device_switch);
        tv_fota = (TextView) findViewById(R.id.tv_fota);
        tv_share_count = (TextView) findViewById(R.id.tv_share_count);
        view_line_share = findViewById(R.id.view_line_share);
        textViewSHOWE = (TextView) findViewById(R.id.textViewSHOWE);
        iv_deveice_image = (ImageView) findViewById(R.id.iv_deveice_image);
        btnBack = findViewById(R.id.back);
        setting_battery = findViewById(R.id.setting_battery);
        findViewById(R.id.setting_alerm).setOnClickListener(this);
        findViewById(R.id.setting_sdcard).setOnClickListener(this);
        findViewById(R.id.setting_time).setOnClickListener(this);
        findViewById(R.id.setting_alerm_2).setOnClickListener(this);
        buttonFota.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        setting_battery.setOnClickListener(this);
        // 后台管理
        findViewById(R.id.relay_one).setOnClickListener(this);
        setting_share = findViewById(R.id.setting_share);
        setting_share.setOnClickListener(this);
        TextView textViewDID = (TextView) findViewById(R.id.textViewDID);
        // The header shows the product name of the current device, set once when the views are
        // bound.
        textViewDID.setText("" + SystemValue.qhCameraModelNow.getProduct_name());
        // 自动巡航
        setting_auto_cruise = findViewById(R.id.setting_auto_cruise);
        view_line_auto_cruise = findViewById(R.id.view_line_auto_cruise);
        setting_auto_cruise.setOnClickListener(this);
        // Reset skips onClick, so it runs without the vibration feedback that onClick gives.
        findViewById(R.id.setting_reset).setOnClickListener(v -> showSureReSet());

        // For isNaBaoApp only, the left-hand icon of each section title is replaced. The layout's
        // defaults apply otherwise.
        if (MyUtils.isNaBaoApp()) {
            TextView tv_title1 = (TextView) findViewById(R.id.tv_title_device_switch);
            TextView tv_title2 = (TextView) findViewById(R.id.tv_title_cam_setting);
            TextView tv_title3 = (TextView) findViewById(R.id.tv_title_smart_setting);
            TextView tv_title4 = (TextView) findViewById(R.id.tv_title_alarm_setting);
            TextView tv_title5 = (TextView) findViewById(R.id.tv_title_sdcard_setting);
            TextView tv_title6 = (TextView) findViewById(R.id.tv_title_auto_cruise);
            TextView tv_title7 = (TextView) findViewById(R.id.tv_title_device_share);
            TextView tv_title8 = (TextView) findViewById(R.id.tv_title_fota_update);
            TextView tv_title9 = (TextView) findViewById(R.id.tv_title_battery_setting);

            tv_title9.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_battery_info, 0, 0, 0);
            tv_title1.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_device_off, 0, 0, 0);
            tv_title2.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_cam_setting, 0, 0, 0);
            tv_title3.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_smart_care_setting, 0, 0, 0);
            tv_title4.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_alarm_setting, 0, 0, 0);
            tv_title5.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_card_setting, 0, 0, 0);
            tv_title6.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_auto_cruise, 0, 0, 0);
            tv_title7.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_share_device, 0, 0, 0);
            tv_title8.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_fota_check, 0, 0, 0);
        }
        // 删除设备
        findViewById(R.id.delbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete has its own listener, so it repeats the vibration that onClick would
                // otherwise give.
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(SettingActivity.this, 10);
                }
                // The dialog gets the device name and title of the current device together with a
                // true flag.
                DialogUtils.showDeleteDeviceDialog(SettingActivity.this, SystemValue.qhCameraModelNow.getDevice_name(), SystemValue.qhCameraModelNow.getDevice_title(), true);
            }
        });

        sw_device_switch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The switch is set to the new state before the write, and setDevParm is called
                // without a listener, so the reply is not used.
                sw_device_switch.setOpened(true);
                setDevParm(DevicePropertyUtils.parm2JsonStr("Switch", true));
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw_device_switch.setOpened(false);
                setDevParm(DevicePropertyUtils.parm2JsonStr("Switch", false));
            }
        });
    }

    private void setDevParm(String value) {
        // A null listener makes the reply go unused.
        setDevParm(value, null);
    }

    /**
     * Only onResult is passed on to the caller's listener. onStart and onEnd do nothing, so unlike
     * getDevParms no progress dialog is shown.
     */
    private void setDevParm(String value, final DevicePropertyUtils.IDevicePropertyListener<String> listener) {
        DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow, value, new DevicePropertyUtils.IDevicePropertyListener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 恢复默认设置
     */
    public void showSureReSet() {
        DialogUtils.showConfirmDialog(this, StringUtils.getString(R.string.reset_show),
                v -> {
                    // On confirm the RestoreDefaultSettings action is sent and the screen closes
                    // at once, without waiting for a reply.
                    ContentCommon.contrIdentifier(SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), "RestoreDefaultSettings");
                    finish();
                });
    }

    @Override
    public void onClick(View view) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10);
        }
        switch (view.getId()) {

            case R.id.back:
                finish();
                // The exit animation is set right after finish so that back slides out to the
                // right.
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.setting_alerm:// 移动侦测
                startActivity(new Intent(SettingActivity.this, SettingAlarmActivity.class));
                break;
            case R.id.setting_alerm_2:// 报警参数设置
                SettingAlarm2Activity.start(this);
                break;
            case R.id.setting_time:// 相机参数设置
                startActivity(new Intent(SettingActivity.this, CameraSettingActivity.class));
                break;
            case R.id.setting_sdcard:// SD卡设置
                startActivity(new Intent(SettingActivity.this, SettingSDCardActivity.class));
                break;
            case R.id.relay_one:// 后台管理
                // A click from a user without the role does nothing.
                if (isRoles) {
                    startActivity(new Intent(SettingActivity.this, DeviceInfoActivity.class));
                }
                break;
            case R.id.setting_fota:
                startActivity(new Intent(SettingActivity.this, FotaActivity.class));
                break;
            case R.id.setting_auto_cruise: // 自动巡航
                showAutoCruisePopupWindow();
                break;
            case R.id.setting_battery:// 电池信息
                // The first battery click shows the value loaded when the screen opened. Later
                // clicks reload all properties with isShowBattery true, so the popup opens from
                // the reply; a heartbeat already running is not started twice.
                if (mBatteryInfoPopupWindow == null) {
                    showBatteryPopupWindow();
                } else {
                    //获取设备信息
                    getDevParms(true);
                }
                break;
            case R.id.setting_share: // 设备共享
                DeviceShareListActivity.start(SettingActivity.this);
                break;
            default:
                break;
        }
    }

    private void showBatteryPopupWindow() {
        // The popup is created on first use and reused after that.
        if (mBatteryInfoPopupWindow == null) {
            mBatteryInfoPopupWindow = new BatteryInfoPopupWindow(this);
        }
        mBatteryInfoPopupWindow.showPopupWindowCenter(getWindow().getDecorView(), HslBatInfo);
    }

    private void showAutoCruisePopupWindow() {
        if (mAutoCruisePopupWindow == null) {
            // The popup and its listener are built once. On confirm the listener stores the chosen
            // values and writes them as HslCruis without waiting for a reply.
            mAutoCruisePopupWindow = new AutoCruisePopupWindow(this, new AutoCruisePopupWindow.OnListener() {
                @Override
                public void onConfirm(int ptzCruisModel, int ptzCruisTime) {
                    PtzCruisModel = ptzCruisModel;
                    PtzCruisTime = ptzCruisTime;
                    // For example, model 1 and time 30 give
                    // {\"PtzCruisModel\":1,\"PtzCruisTime\":30} with escaped quotes, which
                    // parm2JsonStr nests under HslCruis.
                    String value = "{\\\"PtzCruisModel\\\":" + PtzCruisModel + ",\\\"PtzCruisTime\\\":" + PtzCruisTime + "}";
                    String json = DevicePropertyUtils.parm2JsonStr("HslCruis", value);
                    setDevParm(json);
                }
            });
        }
        // The popup opens with the current fields, so after a confirm it reopens with the values
        // just chosen.
        mAutoCruisePopupWindow.showPopupWindowCenter(getWindow().getDecorView(), PtzCruisModel, PtzCruisTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here ends the heartbeat. sendHeartbeatAlive starts no new timer after the
        // destroy.
        if (mTimer != null) {
            // Setting mTimer back to null after cancel keeps the field consistent with the null
            // check in sendHeartbeatAlive.
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled here; the call is only passed to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
