/*
 * Edits the basic settings of the camera held in SystemValue.qhCameraModelNow: night vision, image
 * flip, on-screen display, status indicator, motion tracking, speaker volume and time zone.
 * onCreate wires the views, then getDevParms fetches the device properties and fills the controls.
 * Rows for the optional properties appear only when the device reports them. Switches and the
 * volume bar write a single-property JSON string through setDevParm as soon as the user acts. List
 * settings open a picker activity and are written in onActivityResult. In the int fields, -100
 * marks a property the device did not report, and this marker decides which night-vision key is
 * read and written.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.AppConstant;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.elneren.shixipc.view.SwitchView;

import java.util.ArrayList;

import org.json.JSONObject;

public class CameraSettingActivity extends BaseActivity implements View.OnClickListener {

    public SwitchView sw_motion_tracking;

    public View rl_motion_tracking, line_motion_tracking;

    /**
     * Both values are -100 after a fetch that lacks the key. When MultiNightVision is reported, it
     * takes priority over Nightvision for display, preselection and writes.
     */
    public int Nightvision;//红外夜视,
    public int MultiNightVision;
    /**
     * The device value is 0 or 3, while the picker index into mListJX is 0 or 1, so every read and
     * write converts between them.
     */
    public int ImageFlip;//0:不翻转, 3:水平和垂直翻转
    public boolean Osd = false;
    public boolean PtzMotionTracking = false;//移动追踪开关
    public String TimeZoneId; //时区
    public int DeviceVolume;
    /**
     * Assigned in onResult, with three or four labels depending on which night-vision key the
     * device reported. The stored value indexes it directly.
     */
    public String[] mListHW;
    public String[] mListJX = new String[]{"不翻转", "水平和垂直翻转"};

    public SwitchView sw_status;
    public TextView tv_icut, tv_flip, tv_time_zone;
    public SwitchView sw1;
    public SeekBar seekBar1;
    /**
     * Built once by getTimeZoneData and reused on later opens of the picker.
     */
    public ArrayList<String> mTimeZoneList;//时区

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        findView();
        getDevParms();
    }

    private void findView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.basic_setting));
        seekBar1 = findViewById(R.id.sk_spk);
        // Volume is sent in the range 0 to 100.
        seekBar1.setMax(100);
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes only when the finger lifts, so a drag produces one device write instead
                // of one per progress step.
                String param = DevicePropertyUtils.parm2JsonStr("DeviceVolume", seekBar.getProgress());
                setDevParm(param);
            }
        });

        rl_motion_tracking = findViewById(R.id.rl_motion_tracking);
        line_motion_tracking = findViewById(R.id.line_motion_tracking);
        sw_motion_tracking = (SwitchView) findViewById(R.id.sw_motion_tracking);
        sw_motion_tracking.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                // The switch is set to its new state before the write. The write has no listener,
                // so its result does not change the switch.
                sw_motion_tracking.setOpened(true);//切换为开启状态
                String param = DevicePropertyUtils.parm2JsonStr("PtzMotionTracking", true);
                setDevParm(param);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw_motion_tracking.setOpened(false);//切换为关闭状态
                String param = DevicePropertyUtils.parm2JsonStr("PtzMotionTracking", false);
                setDevParm(param);
            }
        });

        tv_icut = (TextView) findViewById(R.id.tv_icut);
        tv_flip = (TextView) findViewById(R.id.tv_flip);
        tv_time_zone = (TextView) findViewById(R.id.tv_time_zone);

        View back = findViewById(R.id.back);
        back.setOnClickListener(this);
        sw1 = (SwitchView) findViewById(R.id.sw1);
        sw1.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                sw1.setOpened(true);//切换为开启状态
                String param = DevicePropertyUtils.parm2JsonStr("Osd", true);
                setDevParm(param);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw1.setOpened(false);//切换为关闭状态
                String param = DevicePropertyUtils.parm2JsonStr("Osd", false);
                setDevParm(param);
            }
        });

        sw_status = (SwitchView) findViewById(R.id.sw_status);
        sw_status.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView view) {
                sw_status.setOpened(true);//切换为开启状态
                String param = DevicePropertyUtils.parm2JsonStr("Indicator", true);
                setDevParm(param);
            }

            @Override
            public void toggleToOff(SwitchView view) {
                sw_status.setOpened(false);//切换为关闭状态
                String param = DevicePropertyUtils.parm2JsonStr("Indicator", false);
                setDevParm(param);
            }
        });
        findViewById(R.id.ll_icut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContentCommon.ISVISI) {//震动
                    CommonUtil.Vibrate(CameraSettingActivity.this, 10L);
                }
                // The picker is preselected with the MultiNightVision value when the device
                // reported it, otherwise with Nightvision.
                int value = MultiNightVision;
                if (MultiNightVision == -100) {
                    value = Nightvision;
                }
                SettingSelectActivity.start(CameraSettingActivity.this, 1, mListHW, value);
            }
        });

        findViewById(R.id.ll_flip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContentCommon.ISVISI) {//震动
                    CommonUtil.Vibrate(CameraSettingActivity.this, 10L);
                }
                // Converts the device value to a picker index: 3 becomes 1, and any other value
                // becomes 0.
                SettingSelectActivity.start(CameraSettingActivity.this, 2, mListJX, ImageFlip == 3 ? 1 : 0);
            }
        });

        // After the user confirms, a reboot command is sent for the current device's product key
        // and device name, and the screen closes.
        findViewById(R.id.tv_restart).setOnClickListener(v -> DialogUtils.showConfirmDialog(CameraSettingActivity.this, StringUtils.getString(R.string.restart_show), o -> {
            //重启设备
            ContentCommon.contrIdentifier(SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), "DeviceReboot");
            finish();
        }));

        findViewById(R.id.ll_time_zone).setOnClickListener(v -> ListSelectActivity.start(this, getString(R.string.select_time_zone), getTimeZoneData()));
    }

    private ArrayList<String> getTimeZoneData() {
        // Copies the time zone labels in order, so a picked position also indexes
        // AppConstant.mTimeZoneValues, as onActivityResult relies on.
        if (mTimeZoneList == null) {
            mTimeZoneList = new ArrayList<>();
            for (int i = 0; i < AppConstant.mTimeZoneKeys.length; i++) {
                mTimeZoneList.add(AppConstant.mTimeZoneKeys[i]);
            }
        }
        return mTimeZoneList;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
        }
    }

    public void getDevParms() {
        // The progress dialog is shown in onStart and dismissed in onEnd around the property
        // fetch.
        DevicePropertyUtils.getDeviceAllProperty(SystemValue.qhCameraModelNow, false, new DevicePropertyUtils.IDevicePropertyListener<String>() {

            @Override
            public void onStart() {
                ProgressDialogUtlis.getInstance().show(CameraSettingActivity.this);
            }

            @Override
            public void onEnd() {
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onResult(String result) {
                JSONObject object = DevicePropertyUtils.propertyResult2JSONObject(result);
                // A missing key yields -100, the marker the rest of the class tests for.
                Nightvision = JsonUtils.getInt(object, "Nightvision", -100);
                MultiNightVision = JsonUtils.getInt(object, "MultiNightVision", -100);
                ImageFlip = JsonUtils.getInt(object, "ImageFlip", -100);
                DeviceVolume = JsonUtils.getInt(object, "DeviceVolume", -100);
                Osd = JsonUtils.getBoolean(object, "Osd");
                //移动追踪开关
                if (result.contains("PtzMotionTracking")) {
                    PtzMotionTracking = JsonUtils.getBoolean(object, "PtzMotionTracking");
                    sw_motion_tracking.setOpened(PtzMotionTracking);
                    rl_motion_tracking.setVisibility(View.VISIBLE);
                    line_motion_tracking.setVisibility(View.VISIBLE);
                } else {
                    rl_motion_tracking.setVisibility(View.GONE);
                    line_motion_tracking.setVisibility(View.GONE);
                }

                if (Nightvision != -100) {
                    mListHW = new String[]{"红外关", "红外开", "红外自动"};
                    tv_icut.setText(mListHW[Nightvision]);
                }

                // This block runs after the Nightvision block. When both keys are reported, the
                // four-label list and the MultiNightVision label replace the three-label ones.
                if (MultiNightVision != -100) {
                    mListHW = new String[]{"红外夜视", "彩色夜视", "自动切换", "关闭"};
                    tv_icut.setText(mListHW[MultiNightVision]);
                }
                // The indicator row is made visible only when the key exists. Otherwise it keeps
                // the visibility set in the layout.
                if (object.has("Indicator")) {
                    findViewById(R.id.rl_status).setVisibility(View.VISIBLE);
                    sw_status.setOpened(object.optBoolean("Indicator"));
                }

                sw1.setOpened(Osd);
                // Clamps to the two labels. For example, -100 shows index 0, and the device value
                // 3 is clamped to 1, the second label.
                tv_flip.setText(mListJX[ImageFlip < 0 ? 0 : ImageFlip > mListJX.length - 1 ? mListJX.length - 1 : ImageFlip]);
                // A -100 volume is clamped by SeekBar to its minimum.
                seekBar1.setProgress(DeviceVolume);
                // The time zone row and its divider appear only when the device reports
                // TimeZoneId.
                if (object.has("TimeZoneId")) {
                    findViewById(R.id.ll_time_zone).setVisibility(View.VISIBLE);
                    findViewById(R.id.view_line_time_zone).setVisibility(View.VISIBLE);
                    TimeZoneId = JsonUtils.getString(object, "TimeZoneId");
                    tv_time_zone.setText(getTimeZoneText(TimeZoneId));
                }
            }
        });
    }

    /**
     * Strips every "/" from each stored value before comparing it to the device id. For example, a
     * value "Area/City" matches "AreaCity" and returns the label at the same index. Returns ""
     * when nothing matches.
     */
    public String getTimeZoneText(String tz) {
        for (int i = 0; i < AppConstant.mTimeZoneValues.length; i++) {
            if (AppConstant.mTimeZoneValues[i].replaceAll("/", "").equals(tz)) {
                return AppConstant.mTimeZoneKeys[i];
            }
        }
        return "";
    }

    private void setDevParm(String s) {
        setDevParm(s, null);
    }

    /**
     * The write shows no progress dialog. The result is forwarded only when a listener is given,
     * and the one-argument overload passes none.
     */
    private void setDevParm(String s, final DevicePropertyUtils.IDevicePropertyListener<String> listener) {
        DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow, s, new DevicePropertyUtils.IDevicePropertyListener<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onResult(String result) {
                if (listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1206 && resultCode == RESULT_OK) {
            int type = data.getIntExtra("type", -1);
            int index = data.getIntExtra("index", -1);
            // A result without an index is ignored, so neither the labels nor the device change.
            if (index == -1) return;
            switch (type) {
                case 1:
                    tv_icut.setText(mListHW[index]);
                    String param;
                    // Writes to whichever key was reported and updates the matching field, so the
                    // next picker opens preselected on the new choice.
                    if (MultiNightVision != -100) {
                        param = DevicePropertyUtils.parm2JsonStr("MultiNightVision", index);
                        MultiNightVision = index;
                    } else {
                        param = DevicePropertyUtils.parm2JsonStr("Nightvision", index);
                        Nightvision = index;
                    }
                    setDevParm(param);
                    break;
                case 2:
                    tv_flip.setText(mListJX[index]);
                    // Picker index 1 is stored and sent as device value 3, the inverse of the
                    // mapping used when the picker opened.
                    if (index == 1) {
                        index = 3;
                    }
                    ImageFlip = index;
                    param = DevicePropertyUtils.parm2JsonStr("ImageFlip", index);
                    setDevParm(param);
                    break;
                default:
                    break;
            }
        } else if (requestCode == 2619 && resultCode == RESULT_OK) {
            // The returned position indexes both time zone arrays: the label from the keys array
            // is shown, and the matching value is sent to the device.
            int index = data.getIntExtra("position", -1);
            String title = AppConstant.mTimeZoneKeys[index];
            String Values = AppConstant.mTimeZoneValues[index];
            tv_time_zone.setText(title);
            String param = DevicePropertyUtils.parm2JsonStr("TimeZoneId", Values);
            setDevParm(param);

        }
    }
}
