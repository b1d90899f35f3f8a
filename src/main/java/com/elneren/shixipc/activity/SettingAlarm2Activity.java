/*
 * Shows and edits the automatic alarm switch and the alarm sound for the camera held in
 * SystemValue.qhCameraModelNow. On creation, getDevParms reads all device properties once, with a
 * progress dialog shown while it runs, and sets the switch, the sound label and voiceTypeIndex
 * from the reply. Toggling the switch writes AutoAlarmSwitch at once and shows or hides the sound
 * row. Tapping that row opens SettingSelectActivity with type 5 and the current index. Its result
 * comes back through onActivityResult, which updates the label and writes AlarmSound.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.elneren.shixipc.view.SwitchView;

import org.json.JSONObject;

public class SettingAlarm2Activity extends BaseActivity implements View.OnClickListener {

    public SwitchView sw_voice;
    public TextView tv_alarm_voice;
    public View layout_alerm_voice_type;

    /**
     * Order matters: position i here pairs with the device sound code ending in 0(i+1), both when
     * the device value is decoded and when a new value is encoded.
     */
    public String[] voiceTypeList = {"欢迎声", "警报声", "提示音", "警告声"};
    /**
     * Passed to the selection screen as the preselected row; getVoiceParamText and
     * onActivityResult keep it in step with the label.
     */
    public int voiceTypeIndex = 0;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingAlarm2Activity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settingalarm2);

        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();

        this.findView();

        this.initData();
    }

    private void findView() {
        ((TextView) this.findViewById(R.id.tv_title)).setText(R.string.setting_alerm_2);
        this.findViewById(R.id.back).setOnClickListener(this);
        layout_alerm_voice_type = this.findViewById(R.id.layout_alerm_voice_type);
        layout_alerm_voice_type.setOnClickListener(this);
        this.sw_voice = (SwitchView) this.findViewById(R.id.sw_voice);
        tv_alarm_voice = ((TextView) this.findViewById(R.id.tv_alarm_voice));


        // The listener sets the switch's opened state itself, then sends the new value to the
        // device without waiting for a reply.
        this.sw_voice.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(SwitchView v) {
                sw_voice.setOpened(true);
                layout_alerm_voice_type.setVisibility(View.VISIBLE);
                // The sound row is only reachable while the switch is on, so it is shown or hidden
                // together with the device write.
                setDevParm(DevicePropertyUtils.parm2JsonStr("AutoAlarmSwitch", true));
            }

            @Override
            public void toggleToOff(SwitchView v) {
                sw_voice.setOpened(false);
                layout_alerm_voice_type.setVisibility(View.GONE);
                setDevParm(DevicePropertyUtils.parm2JsonStr("AutoAlarmSwitch", false));
            }
        });
    }


    private void initData() {
        getDevParms();
    }

    private void setDevParm(String p) {
        setDevParm(p, null);
    }

    /**
     * Only onResult is forwarded to the optional listener; onStart and onEnd do nothing, so writes
     * show no progress dialog, unlike the read in getDevParms.
     */
    private void setDevParm(String p, DevicePropertyUtils.IDevicePropertyListener<String> listener) {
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

    public void getDevParms() {

        DevicePropertyUtils.getDeviceAllProperty(SystemValue.qhCameraModelNow, false, new DevicePropertyUtils.IDevicePropertyListener<String>() {
            @Override
            public void onStart() {
                ProgressDialogUtlis.getInstance().show(SettingAlarm2Activity.this);
            }

            @Override
            public void onEnd() {
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onResult(String devParm) {

                // A missing AutoAlarmSwitch reads as false here, which leaves the switch off and
                // the sound row hidden.
                JSONObject parmsObj = DevicePropertyUtils.propertyResult2JSONObject(devParm);
                boolean swState = JsonUtils.getBoolean(parmsObj, "AutoAlarmSwitch");
                String alarmSound = JsonUtils.getString(parmsObj, "AlarmSound");

                sw_voice.setOpened(swState);

                // Also sets voiceTypeIndex as a side effect, so a later tap preselects the
                // device's current sound.
                tv_alarm_voice.setText(getVoiceParamText(alarmSound));

                layout_alerm_voice_type.setVisibility(swState ? View.VISIBLE : View.GONE);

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

            case R.id.layout_alerm_voice_type:
                // Type 5 tags the request so that onActivityResult can tell this list's answer
                // apart.
                SettingSelectActivity.start(this, 5, voiceTypeList, voiceTypeIndex);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only for request code 1206 with RESULT_OK; an index of -1 means no
        // index extra came back.
        if (requestCode == 1206 && resultCode == RESULT_OK) {
            int type = data.getIntExtra("type", -1);
            int index = data.getIntExtra("index", -1);

            if (index == -1) {
                return;
            }

            if (type == 5) {
                tv_alarm_voice.setText(voiceTypeList[index]);
                voiceTypeIndex = index;

                // The list index is zero-based and the device code is one-based, so index 2
                // becomes getVoiceParam(3), which is "alarm_sound_03".
                setDevParm(DevicePropertyUtils.parm2JsonStr("AlarmSound", getVoiceParam(index + 1)));
            }
        }

    }


    private String getVoiceParam(int index2) {
        return "alarm_sound_0" + index2;
    }

    /**
     * Only the last two characters decide the result: "alarm_sound_03" gives index 2 and its
     * label. A value with any other ending returns an empty string and leaves voiceTypeIndex
     * unchanged.
     */
    private String getVoiceParamText(String parm) {

        if(parm.endsWith("01")) {
            voiceTypeIndex = 0;
            return voiceTypeList[0];
        } else if(parm.endsWith("02")) {
            voiceTypeIndex = 1;
            return voiceTypeList[1];
        } else if(parm.endsWith("03")) {
            voiceTypeIndex = 2;
            return voiceTypeList[2];
        } else if(parm.endsWith("04")) {
            voiceTypeIndex = 3;
            return voiceTypeList[3];
        }

        return "";
    }


}
