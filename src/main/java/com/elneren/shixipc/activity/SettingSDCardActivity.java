/*
 * Shows and edits the SD card settings of the camera held in SystemValue.qhCameraModelNow. On
 * start and after each format, getSDParms reads all device properties, rebuilds qhSdModel, and
 * fills in the state, free-space percentage and recording mode. Tapping the mode row opens
 * SettingSelectActivity with mListMode. The chosen index comes back through onActivityResult and
 * is written to the device with setSdParm. formatSd calls the device's "SdFormat" service, then
 * reloads the properties after a delay. While the card reports it is formatting, a reload is
 * repeated every three seconds.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.qiotlink.utils.LogUtils;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.QHSdModel;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;

import org.json.JSONObject;

public class SettingSDCardActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Replaced by a new instance on every read in onResult. Its record mode is passed as the
     * preselected index when the mode row is tapped, and onActivityResult updates it locally after
     * a new choice.
     */
    private QHSdModel qhSdModel = new QHSdModel();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingsdcard);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        findView();
        // The first load passes true so a progress dialog covers the wait; later reloads pass
        // false and stay silent.
        getSDParms(true);
    }

    private void findView() {
        TextView tvTitle = ((TextView) findViewById(R.id.tv_title));
        tvTitle.setText(R.string.setting_sdcard);

        tv_mode = (TextView) findViewById(R.id.tv_mode);
        tv_size_percent = (TextView) findViewById(R.id.tv_size_percent);
        tv_sdstat = (TextView) findViewById(R.id.tv_sdstat);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.set_sd_format).setOnClickListener(this);
        ll_mode = findViewById(R.id.ll_mode);
        ll_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(SettingSDCardActivity.this, 10L);
                }
                // The current SdRecordMode doubles as the radio index, so 0 or 1 preselects a row;
                // any other value, such as the -100 default, leaves no row checked.
                SettingSelectActivity.start(SettingSDCardActivity.this, SettingSelectActivity.TYPE_LXMS, mListMode, qhSdModel == null ? -1 : qhSdModel.getSdRecordMode());
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.set_sd_format://格式化
                // Formatting starts only from the confirm callback; the lambda's argument is
                // ignored.
                DialogUtils.showConfirmDialog(SettingSDCardActivity.this, StringUtils.getString(R.string.set_sd_format), StringUtils.getString(R.string.sd_setting_show), o -> formatSd());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 获取sd卡 参数
     */
    public void getSDParms(boolean isShow) {
        DevicePropertyUtils.getDeviceAllProperty(SystemValue.qhCameraModelNow, false, new DevicePropertyUtils.IDevicePropertyListener<String>() {
            @Override
            public void onStart() {
                // Polling reloads pass false, so they never reopen the dialog, but onEnd still
                // dismisses any dialog already showing.
                if (isShow){
                    ProgressDialogUtlis.getInstance().show(SettingSDCardActivity.this, getString(R.string.sdcard_getparams));
                }

            }

            @Override
            public void onResult(String s) {
                try {
                    JSONObject jsonObject = DevicePropertyUtils.propertyResult2JSONObject(s);
                    // A new model is built so values from an earlier read do not carry over when a
                    // key is missing from this response.
                    qhSdModel = new QHSdModel();
                    /**
                     * SdRecordMode(int) SD卡录像模式
                     * 00：事件录像
                     * 01：连续录像
                     */
                    if (jsonObject.has("SdRecordMode")) {
                        // A missing or non-integer value falls back to -100. The mode row is shown
                        // only when the device reports this key at all.
                        qhSdModel.setSdRecordMode(JsonUtils.getInt(jsonObject, "SdRecordMode", -100));
                        ll_mode.setVisibility(View.VISIBLE);
                    } else {
                        ll_mode.setVisibility(View.GONE);
                    }

                    /**
                     * SdState(int) SD卡状态
                     * 01：正常
                     * 02：异常
                     * 03：空间不足
                     * 04：正在格式化
                     * 05：无SD卡
                     */
                    qhSdModel.setSdState(JsonUtils.getInt(jsonObject, "SdState", -100));
                    /**
                     * SdStorage(String) SD存储状态：单位Byte
                     * 总容量,已用容量,剩余容量
                     */
                    try {
                        // SdStorage is "total,used,remaining" in bytes, and only fields 0 and 2
                        // are read; for example "2147483648,1610612736,536870912" gives 2048 MB
                        // total and 512 MB remaining.
                        qhSdModel.setSdStorage(JsonUtils.getString(jsonObject, "SdStorage"));
                        String sdStorage = qhSdModel.getSdStorage();
                        String[] shuzu = sdStorage.split(",");
                        qhSdModel.setAllSize(Long.parseLong(shuzu[0]) / 1024 / 1024);//总容量
                        qhSdModel.setReSize(Long.parseLong(shuzu[2]) / 1024 / 1024);//剩余容量
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int temp_percent = 0;

                    // The figure is the remaining share of the total, cut down to an int: 512 /
                    // 2048 * 100 gives 25%. The guard avoids dividing by zero and shows 0% when
                    // either size is unknown.
                    if (qhSdModel.getReSize() > 0 && qhSdModel.getAllSize() > 0) {
                        temp_percent = (int) ((qhSdModel.getReSize() / (float) qhSdModel.getAllSize()) * 100);
                    }
                    tv_size_percent.setText(temp_percent + "%");

                    if (qhSdModel.getSdState() == 1) {
                        tv_sdstat.setText("正常");
                    } else if (qhSdModel.getSdState() == 2) {
                        tv_sdstat.setText("异常");
                    } else if (qhSdModel.getSdState() == 3) {
                        tv_sdstat.setText("空间不足");
                    } else if (qhSdModel.getSdState() == 4) {
                        tv_sdstat.setText("正在格式化");
                        // While the card reports formatting, this schedules another silent read
                        // every 3 seconds until another state comes back.
                        ThreadUtils.getMainHandler().postDelayed(() -> {
                            getSDParms(false);
                        }, 3000);
                    } else if (qhSdModel.getSdState() == 5) {
                        tv_sdstat.setText("无SD卡");
                    }

                    // Any value other than 0 or 1 leaves the previous mode text in place.
                    if (qhSdModel.getSdRecordMode() == 0) {
                        tv_mode.setText("事件录像");
                    } else if (qhSdModel.getSdRecordMode() == 1) {
                        tv_mode.setText("连续录像");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEnd() {
                // This also closes the dialog opened by formatSd, because the reload after a
                // successful format ends here.
                ProgressDialogUtlis.getInstance().dismiss();
            }


        });
    }

    /**
     * 设置sd卡参数
     *
     * @param data
     */
    private void setSdParm(String data, DevicePropertyUtils.IDevicePropertyListener<String> listener) {

        // Only onResult is forwarded, and only if a listener was given; onStart and onEnd do
        // nothing here.
        DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow, data, new DevicePropertyUtils.IDevicePropertyListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String s) {
                if (listener != null) {
                    listener.onResult(s);
                }
            }

            @Override
            public void onEnd() {

            }
        });

    }

    /**
     * sd卡-格式化
     */
    private void formatSd() {
        // The service is addressed by the current camera's product key and device name, with no
        // extra parameters.
        QilManager.getInstance().invokeServiceWithProductkey(SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), "SdFormat", new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("xxxxxxxxxxxxxxxxxxxxxx", "SDK调用设备服务-同步,onLoadingBefore:" + request);
                // On success this dialog stays open until the delayed reload reaches onEnd, about
                // 10 seconds later.
                ProgressDialogUtlis.getInstance().show(SettingSDCardActivity.this, getString(R.string.set_sd_format_show1));
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("xxxxxxxxxxxxxxxxxxxxxx", "SDK调用设备服务-同步,onSuccess:" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // After the 10 second wait, a card still reporting state 4 falls into the
                        // 3 second polling in onResult.
                        ThreadUtils.getMainHandler().postDelayed(() -> {
                            getSDParms(false);
                        }, 10000);
                    } else {
                        // A non-zero code ends the wait at once and shows the device's "msg" text.
                        ProgressDialogUtlis.getInstance().dismiss();
                        MyUtils.showShort(jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("xxxxxxxxxxxxxxxxxxxxxx", "SDK调用设备服务-同步,onFailure:" + request + "; Exception:" + e);
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onError(String error) {
                LogUtils.v("xxxxxxxxxxxxxxxxxxxxxx", "SDK调用设备服务-同步,onError:" + error);
                ProgressDialogUtlis.getInstance().dismiss();
            }

        });
    }


    public TextView tv_mode;

    public View ll_mode;

    public TextView tv_size_percent;

    private TextView tv_sdstat;

    /**
     * Positions match the SdRecordMode values (0 event, 1 continuous), so the selected index is
     * sent to the device unchanged.
     */
    public String[] mListMode = new String[]{"事件录像", "连续录像"};


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SettingSelectActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // "type" is present because SettingSelectActivity returns its own launch intent, which
            // still carries the type it was started with.
            int type = data.getIntExtra("type", -1);
            int index = data.getIntExtra("index", -1);
            // -1 means the checked button matched none of the four known ids.
            if (index == -1) {
                return;
            }
            if (type == SettingSelectActivity.TYPE_LXMS) {
                // The label and the model change before the device answers, and the null listener
                // means the response of the write is not checked.
                tv_mode.setText(mListMode[index]);
                qhSdModel.setSdRecordMode(index);
                setSdParm(DevicePropertyUtils.parm2JsonStr("SdRecordMode", index), null);
            }
        }
    }
}
