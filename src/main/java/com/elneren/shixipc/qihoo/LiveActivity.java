/*
 * Runs one camera's playback screen in three modes: live view, playback of recordings on the
 * device's SD card, and cloud-stored clips. mType holds the mode; the intent sets it and the tab
 * radio group changes it through switchTab. Every mode starts playback through createSession and
 * stops it through resetSession, and onResume, onPause, tab switches and date or clip changes pair
 * these two calls. initDeviceAllProperty reads the device properties and uses them to set the
 * definition label, the camera-off mask, the lamp modes, the battery display, the zoom values, the
 * wake-up chain and the heartbeat. SD playback sorts the recorded segments by day into
 * recodeTreeMap, feeds the timeline ruler and the slice list from it, and seeks through MyHandler
 * once dragging has paused for 300 ms.
 */
package com.elneren.shixipc.qihoo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.BrightnessUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.QVSRTCCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.livecloud.tools.DateUtil;
import com.qihoo.livecloud.tools.Logger;
import com.qihoo.qiotlink.bean.Encrypt;
import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.callback.OnGetCloudImageCallback;
import com.qihoo.qiotlink.callback.QILPlayCallback;
import com.qihoo.qiotlink.manager.QILPlayManager;
import com.qihoo.qiotlink.manager.QVLManager;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.MessageParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo.qiotlink.qvideosurveillance.api.AudioParamLocal;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.QHVCPlayer;
import com.qihoo.videocloud.api.QHVCNetGodSees;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesRecordTimeline;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.CloudStorageActivity;
import com.elneren.shixipc.activity.SettingActivity;
import com.elneren.shixipc.adapter.CloudVideoAdapter;
import com.elneren.shixipc.adapter.LocationCollectAdapter;
import com.elneren.shixipc.adapter.SDTimeAdapter;
import com.elneren.shixipc.bean.KSBean;
import com.elneren.shixipc.bean.LocationCollectionBean;
import com.elneren.shixipc.bean.QHCloudMessageModel;
import com.elneren.shixipc.bean.RealVideoBean;
import com.elneren.shixipc.bean.RecordTime;
import com.elneren.shixipc.net.NetRequestUtils;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.ListenerUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.elneren.shixipc.utils.QHVCTextureViewScale;
import com.elneren.shixipc.utils.TimeUtil;
import com.elneren.shixipc.view.BrightnessPopupWindow;
import com.elneren.shixipc.view.CameraZoomPopupWindow;
import com.elneren.shixipc.view.CustomRefreshHeader;
import com.elneren.shixipc.view.DateDialog;
import com.elneren.shixipc.view.SelectPopWindow;
import com.zjun.widget.TimeRuleView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时视频页面
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener, ListenerUtils.OnListener, View.OnLongClickListener {
    /**
     * Intent extra keys. start writes all four extras and onCreate reads them back, so both places
     * must use these same constants.
     */
    private static final String DT_KEY = "dt";
    private static final String DN_KEY = "dn";
    private static final String PK_KEY = "pk";
    private static final String TYPE = "type";

    /**
     * Message codes for myHandler. MSG_NVD_SEEK carries the target time in epoch millis as
     * msg.obj. MSG_NVD_UPDATE_TIMELINE has no payload and reschedules itself every 60 s once it
     * has been handled.
     */
    private static final int MSG_NVD_SEEK = 100;
    private static final int MSG_NVD_UPDATE_TIMELINE = 101;
    /**
     * Patterns passed to DateUtil when timeline positions are formatted; the formatted results are
     * not stored.
     */
    private static final String DATE_FORMAT_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE_FORMAT_yyyy_MM_dd = "yyyy-MM-dd";

    /**
     * Device identity passed to every session and service call. onCreate overwrites these defaults
     * from the intent, and getStringExtra yields null for an extra that is absent.
     */
    private String pk = "", dn = "", deviceTitle = "直播";
    /**
     * True from the moment a two-way talk start is requested. clickLiveTalk flips it before the
     * SDK answers, so the next tap stops the talk, and resetSession stops an open talk before it
     * destroys the session.
     */
    private boolean useRTC = false;

    /**
     * Heartbeat timer. It is non-null only while the repeating HeartbeatAlive task is scheduled,
     * and onDestroy cancels it and clears it.
     */
    public Timer mTimer;
    //是否是全屏
    private boolean isFullscreen = false;
    /**
     * Stops the retry loop in autoSaveCameraHead. createSession sets it true and onDestroy sets it
     * false, so a retry still queued after destroy returns at once.
     */
    private boolean isPlay = true;
    //设备是否在白名单
    public boolean mIsWhiteList = true;

    /**
     * Tab listener. It maps the checked button to page 0, 1 or 2, calls switchTab with
     * isSwitchCurrentTab false so the session is rebuilt for the new mode, and then moves the
     * pager to match.
     */
    public RadioGroup.OnCheckedChangeListener radioCheckListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // RadioGroup reports -1 when the check is cleared. That value, and any other
            // non-positive id, is ignored.
            if (checkedId <= 0) return;

            // Acts only when the reported button really is checked at this moment; a callback for
            // a button that is not checked returns without switching tabs.
            View currRadioBtn = findViewById(checkedId);
            if (currRadioBtn != null) {
                if (currRadioBtn instanceof RadioButton) {
                    if (!((RadioButton) currRadioBtn).isChecked()) {
                        return;
                    }
                }
            }

            // Any id other than the first two indicators maps to page 2, the cloud page.
            final int pageIndex = checkedId == R.id.rb_indicator_0 ? 0 : checkedId == R.id.rb_indicator_1 ? 1 : 2;
            LogUtils.e("onCheckedChanged", checkedId, pageIndex, group.getCheckedRadioButtonId());
            switchTab(pageIndex, false);
            view_pager.setCurrentItem(pageIndex);
        }
    };
    /**
     * The current mode, one of TYPE_LIVE, TYPE_SD or TYPE_CLOUD. It is read from the intent and
     * replaced by switchTab with the page index, which works because page order and type values
     * match. isLiveType, isSDType and isCloudType test it.
     */
    private int mType;
    /**
     * Set when an SD or live session succeeds. The slice download action needs it and shows a
     * toast instead while it is still null.
     */
    private QHVCSdkValue mQHVCSdkValue;
    /**
     * Day picked in the SD date dialog. 0 means no day has been picked, and timelineAfterSuccess
     * then falls back to the current day.
     */
    private long timeInMillis = 0;
    /**
     * Midnight of the day the timeline ruler shows, set by updateRecordTimeline. It stays 0 until
     * then, and while it is 0 the timestamp listener ignores updates. onTimeChanged adds ruler
     * seconds to it to get an absolute time.
     */
    private long selectDate = 0;
    /**
     * True while local recording runs. resetSession stops the recording through clickVideo before
     * it destroys the session.
     */
    private boolean isVideo = false;
    /**
     * Mute preference. onCreate loads it per device from SPUtils, each toggle writes it back, and
     * createSession applies it to every new player.
     */
    private boolean isMute = false;
    /**
     * Set by a long press on a direction button. When the finger lifts, the touch listener sends
     * the Action 2 command only if this flag is set, then clears it.
     */
    private boolean isSendPtzCotr = false;
    /**
     * Cloud playback speeds cycled by tv_cloud_rate. The index wraps from the last entry back to
     * 0, giving 1x, 2x, 3x, 1x.
     */
    public float[] mPlayRates = {1f, 2f, 3f};
    public int mPlayRateIndex = 0;
    /**
     * Makes checkDeviceOnlineStatus ask the server at most once per activity. The flag is set
     * before the request goes out, so a request that fails is not repeated.
     */
    public boolean mIsCheckDeviceOnlineStatus;
    /**
     * Playable URL and key of the selected cloud clip. playCloudVideo resolves them and the cloud
     * branch of createSession uses them.
     */
    public String cloudVideoUrl;
    public String cloudVideoSecretkey;
    /**
     * Paging state for the cloud list. An empty nextid makes the next reply replace the list, as a
     * refresh does; a non-empty nextid makes it append, as loading more does.
     */
    public MessageParameter messageParameter = new MessageParameter();
    /**
     * Page size for the cloud list. A reply with fewer items than this marks the list as having no
     * more data.
     */
    public int limitCloud = 20;
    /**
     * Labels for the lamp picker, chosen by which night-vision property the device reports; while
     * it is null, clickLampControl does nothing. If a device reports both properties, the
     * MultiNightVision labels win because they are assigned last.
     */
    public String[] listLampMode = null;

    /**
     * Opens the screen for one device. type picks the first tab (0 live, 1 SD, 2 cloud) and dt
     * becomes the title.
     */
    public static void start(Context context, int type, String pk, String dn, String dt) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra(PK_KEY, pk);
        intent.putExtra(DN_KEY, dn);
        intent.putExtra(DT_KEY, dt);
        intent.putExtra(TYPE, type);
        LogUtils.d("LiveActivity start", "pk=" + pk, "dn=" + dn);
        context.startActivity(intent);
    }

    /**
     * Setup order matters here: isMute is read before the layout is set, findViewAndLister must
     * fill the view fields before initData and the property read touch them, and both popups are
     * built before any tap can open them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置初始不是全屏
        isFullscreen = false;

        // If reading an extra fails, the stack trace is printed and the field defaults stay in
        // place.
        try {
            pk = getIntent().getStringExtra(PK_KEY);
            dn = getIntent().getStringExtra(DN_KEY);
            deviceTitle = getIntent().getStringExtra(DT_KEY);
            mType = getIntent().getIntExtra(TYPE, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The mute flag is stored under a fixed prefix plus the current model's device name, so
        // each camera keeps its own sound setting between visits.
        isMute = SPUtils.getInstance().getBoolean("IS_MUTE_PREFIX" + SystemValue.qhCameraModelNow.getDevice_name());
        setContentView(R.layout.activity_live);

        // The status bar placeholder view is handed to ImmersionBar so the header is laid out
        // below the system status bar.
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).init();

        // Must run first: every later step reads view fields that it fills, and it attaches the
        // tab listener that initData triggers.
        findViewAndLister();
        initData();
        initDeviceAllProperty();
        initExitPopupWindow_preset();
        initExitPopupWindow_Hight();
        // Loads the saved PTZ positions into the adapter that initExitPopupWindow_preset has just
        // created.
        getPoit();

        //设备是否在白名单
        queryIccidWhiteList();
    }

    /**
     * Asks the server whether the device's SIM is allowed. A positive answer changes nothing. A
     * negative answer stops playback, hides the player, mutes a player that is still playing, and
     * shows a dialog whose confirm button closes the screen.
     */
    private void queryIccidWhiteList() {
        NetRequestUtils.queryIccidWhiteList(SystemValue.qhCameraModelNow, isWhiteList -> {

            if (!isWhiteList) {
                mIsWhiteList = false;

                resetSession();
                findViewById(R.id.layout_play_view).setVisibility(View.INVISIBLE);
                // resetSession keeps the player object, so it is muted here and stays silent until
                // the screen closes.
                if (mQhvcPlayer != null && mQhvcPlayer.isPlaying()) {
                    mQhvcPlayer.setMute(true);
                }


                com.elneren.shixipc.utils.DialogUtils.showAlertDialog(this, StringUtils.getString(R.string.tip_reminder)
                        , StringUtils.getString(R.string.error_iccid_tip)
                        , StringUtils.getString(R.string.sure), o -> {
                            finish();
                        });
            }

        });
    }

    /**
     * Created on the first lamp tap and reused afterwards. Its callback writes the chosen row
     * index to whichever night-vision property the device uses.
     */
    public SelectPopWindow mSelectPopWindow;

    /**
     * Reads all device properties and refreshes everything that depends on them. It runs on
     * create, on restart, after each tab switch and 500 ms after a zoom or focus reset, so every
     * step must tolerate being repeated; this is why the heartbeat start first checks for an
     * existing timer.
     */
    private void initDeviceAllProperty() {
        DevicePropertyUtils.getDeviceAllProperty(SystemValue.qhCameraModelNow, false, result -> {
            JSONObject jsonObject = DevicePropertyUtils.propertyResult2JSONObject(result);
            //清晰度
            int clarityMode = jsonObject.optInt("ClarityMode");
            // ClarityMode 2 gives the higher label and tab icon. Any other value, including a
            // missing key that optInt reads as 0, gives the standard one. The definition popup
            // writes these same two values.
            tv_live_hd.setText(StringUtils.getString(clarityMode == 2 ? R.string.n_play_hh : R.string.n_play_h));
            tv_tab_definition.setCompoundDrawablesWithIntrinsicBounds(0, clarityMode == 2 ? R.mipmap.ic_tab_cq : R.mipmap.ic_tab_gq, 0, 0);

            // The camera-off mask applies only to an online device on the live tab. Controls are
            // disabled only when Switch is present and false, so a device that does not report
            // Switch stays usable.
            if (SystemValue.qhCameraModelNow.getOnlineStatus() && isLiveType()) {
                JSONObject json = DevicePropertyUtils.propertyResult2JSONObject(result);
                if (json.has("Switch") && !json.optBoolean("Switch")) {
                    layout_camera_off_mask.setVisibility(View.VISIBLE);
                    dealButtonEnable(false);
                } else {
                    layout_camera_off_mask.setVisibility(View.GONE);
                    dealButtonEnable(true);
                }
            } else {
                layout_camera_off_mask.setVisibility(View.GONE);
                dealButtonEnable(true);
            }

            // -100 is the default JsonUtils returns for a missing key, so it marks a property the
            // device does not report. clickLampControl relies on this to choose which property to
            // write.
            Nightvision = JsonUtils.getInt(jsonObject, "Nightvision", -100);
            MultiNightVision = JsonUtils.getInt(jsonObject, "MultiNightVision", -100);
            if (Nightvision != -100) {
                listLampMode = new String[]{"红外关", "红外开", "红外自动"};
            }
            if (MultiNightVision != -100) {
                listLampMode = new String[]{"红外夜视", "彩色夜视", "自动切换", "关闭"};
            }

            // WorkStatus 1 starts the wake-up chain; optInt reads a missing key as 0, which skips
            // it.
            if (jsonObject.optInt("WorkStatus") == 1) {
                sendWakeUp();
            }
            // Products on the ULP list also get the periodic HeartbeatAlive write.
            if (MyUtils.getULPDevice().contains(SystemValue.qhCameraModelNow.getProduct_key())) {
                sendHeartbeatAlive();
            }

            // The battery display appears only when the device reports BatteryLevel. A missing
            // PowerMode is read as 0.
            if (jsonObject.has("BatteryLevel")) {
                int BatteryLevel = jsonObject.optInt("BatteryLevel");
                int PowerMode = jsonObject.optInt("PowerMode");
                showBatteryLevel(BatteryLevel, PowerMode);
            }

            // HslCurZoom arrives as a JSON string inside the property object, hence the second
            // parse. MaxZoom 0 turns on device-side zoom and focus. Any other value, for example
            // 10, leaves both flags false, and the zoom popup then scales the picture locally.
            if (jsonObject.has("HslCurZoom")) {
                try {
                    JSONObject HslCurZoom = new JSONObject(jsonObject.optString("HslCurZoom"));
                    MaxZoom = HslCurZoom.optInt("MaxZoom");
                    CurZoom = HslCurZoom.optDouble("CurZoom");
                    isRealZoom = MaxZoom == 0;
                    isRealFocus = MaxZoom == 0;

                    // An open zoom popup gets the new values at once, so a reset started from it
                    // shows the device's actual zoom after the 500 ms re-read.
                    if (mCameraZoomPopupWindow != null && mCameraZoomPopupWindow.isShowing()) {
                        mCameraZoomPopupWindow.updateZoomValue(isRealZoom, isRealFocus, CurZoom);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls the WakeUp service again, one second later, whenever the reply code is 1 or the request
     * fails or errors. Only another code, a reply that does not parse, or the activity's destroy
     * ends the chain.
     */
    private void sendWakeUp() {
        if (isDestroyed()) return;
        QilManager.getInstance().invokeServiceWithProductkey(SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), "WakeUp", new MyCallBack() {

            @Override
            public void onLoadingBefore(Request request) {
                LogUtils.v("SDK调用设备服务-唤醒,onLoadingBefore:" + request);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("SDK调用设备服务-唤醒,onSuccess:" + response);
                try {
                    JSONObject jsonParam = new JSONObject(response);
                    // optInt reads a missing code as 0, which ends the chain just as any code
                    // other than 1 does.
                    if (jsonParam.optInt("code") == 1) {
                        new Handler().postDelayed(() -> sendWakeUp(), 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Request request, Exception e) {
                LogUtils.v("SDK调用设备服务-唤醒,onFailure:" + request + "; Exception:" + e);
                new Handler().postDelayed(() -> sendWakeUp(), 1000);
            }

            @Override
            public void onError(String response) {
                LogUtils.v("SDK调用设备服务-唤醒,onError:" + response);
                new Handler().postDelayed(() -> sendWakeUp(), 1000);
            }
        });
    }

    /**
     * Shows the battery row only on the live tab. The text is the raw percent, so 57 gives "57%",
     * and MyUtils picks the icon from the level and the power mode.
     */
    private void showBatteryLevel(int BatteryLevel, int PowerMode) {
        ll_battery.setVisibility(isLiveType() ? View.VISIBLE : View.GONE);
        tv_battery.setText(BatteryLevel + "%");
        MyUtils.setBatteryImage(iv_battery, BatteryLevel, PowerMode);
    }

    /**
     * Starts one timer that sets HeartbeatAlive every 5000 ms, beginning now. The null check keeps
     * repeated property reads from starting a second timer. The task runs on the Timer's own
     * thread, and onDestroy cancels it, so a property read that returns after the destroy starts
     * none.
     */
    private void sendHeartbeatAlive() {
        if (mTimer == null && !isDestroyed()) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long nowTime = TimeUtils.getNowMills();
                    // The quotes are pre-escaped, so parm2JsonStr receives an escaped JSON text
                    // that holds the current epoch millis under Time.
                    String time = "{\\\"Time\\\":" + nowTime + "}";
                    DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow
                            , DevicePropertyUtils.parm2JsonStr("HeartbeatAlive", time)
                            , new DevicePropertyUtils.IDevicePropertyListener<String>() {
                                @Override
                                public void onResult(String result) {
                                    LogUtils.d("心跳：发送结果", result);
                                }

                                @Override
                                public void onEnd() {

                                }

                                @Override
                                public void onStart() {

                                }
                            });
                }
            }, 0, 5000);
        }

    }

    /**
     * Sets the role flag before dealButtonEnable reads it, shows the PTZ pad only on PTZ-capable
     * devices, checks the tab for the starting mode and applies the app-specific extras.
     */
    private void initData() {
        // Roles 1 makes isRoles false. From then on, dealButtonEnable disables every control,
        // clickDefinition and clickLampControl do nothing, the SD tab is hidden and pager swipes
        // are swallowed.
        isRoles = SystemValue.qhCameraModelNow.getRoles() != 1;

        dealButtonEnable(true);

        isPtzControlFunc = DevicePropertyUtils.isPtzControlFunc(SystemValue.qhCameraModelNow);
        if (isPtzControlFunc) {
            ll_ptz.setVisibility(View.VISIBLE);
        } else {
            ll_ptz.setVisibility(View.GONE);
        }

        if (isLiveType()) {
            rb_indicator_0.getPaint().setFakeBoldText(true);
        }
        // When this changes which button is checked, radioCheckListener runs switchTab, which
        // creates the session for the starting mode.
        RadioButton radioButton = radio_indicator.findViewById(isLiveType() ? R.id.rb_indicator_0 : isSDType() ? R.id.rb_indicator_1 : R.id.rb_indicator_2);
        radioButton.setChecked(true);

        checkDeviceOnlineStatus();

        if (MyUtils.isNaBaoApp()) {
            // -1 means no brightness was saved. A saved value of 0 or more is applied to this
            // activity's window only, not to the system setting.
            int brightnessProgress = MyUtils.getSettingSP().getInt("brightness", -1);
            if (brightnessProgress >= 0) {
                BrightnessUtils.setWindowBrightness(getWindow(), brightnessProgress);
            }
        } else {
            iv_cloud_buy.setVisibility(MyUtils.isShowCloudBuy(SystemValue.qhCameraModelNow) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Runs only on the live tab and only once. A reply with code 0 marks the shared camera model
     * online if the raw reply text contains "online" anywhere, and offline otherwise. Other codes
     * keep the previous status, and that status is passed to dealOnlineStatus either way.
     */
    private void checkDeviceOnlineStatus() {
        if (!mIsCheckDeviceOnlineStatus && isLiveType()) {
            mIsCheckDeviceOnlineStatus = true;

            QilManager.getInstance().getDeviceOnlineStatusWithProductkey(pk, dn, new MyCallBack() {
                @Override
                public void onSuccess(String response) {
                    LogUtils.d("设备是否在线", response);
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.optInt("code") == 0) {
                            if (response.contains("online")) {
                                SystemValue.qhCameraModelNow.setOnlineStatus(true);
                            } else {
                                SystemValue.qhCameraModelNow.setOnlineStatus(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dealOnlineStatus(SystemValue.qhCameraModelNow.getOnlineStatus());
                }

                @Override
                public void onLoadingBefore(Request request) {

                }

                @Override
                public void onFailure(Request request, Exception exception) {
                    LogUtils.e("设备是否在线", "onFailure");
                }

                @Override
                public void onError(String response) {
                    LogUtils.e("设备是否在线", "onError");
                }
            });
        }
    }

    /**
     * For an offline device, shows the offline dialog 300 ms later, unless the activity is
     * finishing by then.
     */
    private void dealOnlineStatus(boolean onlineStatus) {
        if (!onlineStatus) {
            new Handler().postDelayed(() -> {
                if (!isFinishing()) {
                    com.elneren.shixipc.utils.DialogUtils.showDeviceOfflineDialog(LiveActivity.this, SystemValue.qhCameraModelNow);
                }
            }, 300);
        }
    }

    private boolean isRoles;

    /**
     * Applies one enabled state to the portrait and landscape menu icons, their row containers and
     * every PTZ button. The request is ANDed with isRoles, so for a role without rights even a
     * request to enable disables everything. That case also hides the SD tab and blocks pager
     * touches.
     */
    private void dealButtonEnable(boolean isEnabled) {
        isEnabled = isRoles && isEnabled;
        if (!isRoles) {
            rb_indicator_1.setVisibility(View.GONE);
            // Returning true consumes every touch, so the pager cannot be swiped to another mode.
            view_pager.setOnTouchListener((v, event) -> true);
        }
        tv_live_hd.setEnabled(isEnabled);

        iv_live_video.setEnabled(isEnabled);
        iv_live_pic.setEnabled(isEnabled);
        iv_live_talk.setEnabled(isEnabled);
        iv_live_audio.setEnabled(isEnabled);
        iv_live_more.setEnabled(isEnabled);

        iv_live_video_land.setEnabled(isEnabled);
        iv_live_pic_land.setEnabled(isEnabled);
        iv_live_talk_land.setEnabled(isEnabled);
        iv_live_audio_land.setEnabled(isEnabled);
        iv_live_more_land.setEnabled(isEnabled);

        ll_live_video.setEnabled(isEnabled);
        ll_live_pic.setEnabled(isEnabled);
        ll_live_talk.setEnabled(isEnabled);
        ll_live_audio.setEnabled(isEnabled);
        ll_live_more.setEnabled(isEnabled);

        ll_live_video_land.setEnabled(isEnabled);
        ll_live_pic_land.setEnabled(isEnabled);
        ll_live_talk_land.setEnabled(isEnabled);
        ll_live_audio_land.setEnabled(isEnabled);
        ll_live_more_land.setEnabled(isEnabled);

        btnPtz_up.setEnabled(isEnabled);
        btnPtz_down.setEnabled(isEnabled);
        btnPtz_left.setEnabled(isEnabled);
        btnPtz_right.setEnabled(isEnabled);
        btnPtz_up_land.setEnabled(isEnabled);
        btnPtz_down_land.setEnabled(isEnabled);
        btnPtz_left_land.setEnabled(isEnabled);
        btnPtz_right_land.setEnabled(isEnabled);
        btnPtz_cer.setEnabled(isEnabled);
        btnPtz_collection.setEnabled(isEnabled);
    }

    /**
     * Builds the definition popup once. onClick handles its buttons and clickDefinition shows it
     * centred on the header.
     */
    public void initExitPopupWindow_Hight() {
        popv_hight = LayoutInflater.from(this).inflate(R.layout.popup_4k, null);
        popv_hight.findViewById(R.id.button_cancle).setOnClickListener(this);
        popv_hight.findViewById(R.id.button_4k).setOnClickListener(this);
        popv_hight.findViewById(R.id.button_2k).setOnClickListener(this);
        popv_hight.findViewById(R.id.button_1080).setOnClickListener(this);

        popupWindow_hight = new PopupWindow(popv_hight,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow_hight.setFocusable(true);// 取得焦点
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        popupWindow_hight.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //防止虚拟软键盘被弹出菜单遮住
        popupWindow_hight.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //点击其他地方消失
        popupWindow_hight.setOutsideTouchable(true);
        popupWindow_hight.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popv_hight.setFocusableInTouchMode(true);
        popv_hight.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The menu key closes the popup. Returning false passes the key on to other
                // handlers.
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    popupWindow_hight.dismiss();
                }
                return false;
            }
        });
        // Restores the 1.0 window alpha that clickDefinition lowered to 0.7.
        popupWindow_hight.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);    //设置屏幕透明度
                popupWindow_hight.dismiss();// 关闭
            }
        });
        // A touch outside the popup's bounds also dismisses it. Returning false lets the touch
        // continue normally.
        popupWindow_hight.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popupWindow_hight.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Shows the definition popup and dims the window to 0.7. It does nothing before the popup
     * exists or for a role without rights.
     */
    private void clickDefinition() {
        if (popupWindow_hight != null && isRoles) {
            popupWindow_hight.showAtLocation(lyHeader, Gravity.CENTER, 0, 0);
            backgroundAlpha(0.7f);
        }
    }

    /**
     * Flips isFullscreen and forces the matching orientation. When onConfigurationChanged runs for
     * the rotation, it resizes the player, switches the menus and sets isFullscreen again from the
     * real orientation.
     */
    private void clickFull() {
        if (isFullscreen) {
            isFullscreen = false;
            ScreenUtils.setNonFullScreen(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            isFullscreen = true;
            ScreenUtils.setFullScreen(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * In the NaBao app while in full screen, opens the zoom popup over the whole window. Otherwise
     * it slides up the preset popup from the bottom and dims the window.
     */
    private void clickMore() {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10);
        }

        if (MyUtils.isNaBaoApp() && isFullscreen) {
            showCameraZoomPopupWindow(getWindow().getDecorView());
        } else if (popupWindow_preset != null) {
            popupWindow_preset.showAtLocation(lyHeader, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.7f);
        }
    }

    /**
     * Toggles mute based on the player's real state rather than isMute, then stores the new flag
     * for this device. The parameter picks whether updateAudioUI changes the landscape or the
     * portrait icon. Without a player nothing happens and the stored preference stays as it was.
     */
    private void clickAudio(boolean isFullscreen) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10);
        }
        if (mQhvcPlayer != null) {
            if (mQhvcPlayer.isMute()) {
                isMute = false;
                mQhvcPlayer.setMute(false);
                updateAudioUI(false, isFullscreen);
            } else {
                isMute = true;
                mQhvcPlayer.setMute(true);
                updateAudioUI(true, isFullscreen);
            }

            SPUtils.getInstance().put("IS_MUTE_PREFIX" + SystemValue.qhCameraModelNow.getDevice_name(), isMute);
        }
    }

    /**
     * Toggles two-way audio on the current session. The flag and icon change at once, and the SDK
     * result sets them again later. Both SDK calls are posted to a Handler rather than run inline,
     * and a failed stop is only logged.
     */
    private void clickLiveTalk(boolean isFullscreen) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10);
        }

        if (useRTC) {
            useRTC = false;
            updateTalkUI(false, isFullscreen);
            new Handler().post(() -> QVSSDKManager.getInstance().stopRTC(mSessionId, new QVSRTCCallbackAdapter() {
                @Override
                public void onStopSuccess(@NotNull String sessionId) {
                    useRTC = false;
                    LogUtils.d("clickLiveTalk.onStopSuccess");
                    updateTalkUI(useRTC, isFullscreen);
                }

                @Override
                public void onStopFail(@NotNull String sessionId, int code, @NotNull String msg) {
                    Log.e("xx", "rtc关闭: code" + code + " msg:" + msg);
                }
            }));
        } else {
            useRTC = true;
            updateTalkUI(true, isFullscreen);

            new Handler().post(() -> {
                AudioParamLocal liveInAudio = new AudioParamLocal(3, 8000, 16, 1);
                AudioParamLocal playOutAudio = new AudioParamLocal(5, 16000, 16, 1);
                QVSSDKManager.getInstance().startRTC(mSessionId, liveInAudio, playOutAudio, new QVSRTCCallbackAdapter() {

                    @Override
                    public void onStartSuccess(@NotNull String sessionId) {
                        useRTC = true;
                        LogUtils.e("clickLiveTalk.onStartRTC");
                        updateTalkUI(useRTC, isFullscreen);
                    }
                });
            });
        }
    }

    /**
     * Starts or stops local recording, but only while the player is playing; otherwise the tap
     * does nothing. The timestamped file name from CommonUtil.getFileNameWithTime(4) goes both to
     * the recorder and to saveVideoHead, which derives the cover image name from it.
     */
    private void clickVideo(boolean isFullscreen) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10);
        }
        if (mQhvcPlayer != null && mQhvcPlayer.isPlaying()) {
            if (isVideo) {
                showToast("停止录制");
                isVideo = false;
                updateVideoUI(false, isFullscreen);
                Log.v("QVLManager", "stopRecord:" + QVLManager.getInstance().stopRecorder(mQhvcPlayer));
            } else {
                isVideo = true;
                showToast("开始录制");
                updateVideoUI(isVideo, isFullscreen);

                String imgFormat = CommonUtil.getFileNameWithTime(4);
                File nvrFile = MyUtils.getVideoFileFolder();
                File file = new File(nvrFile, imgFormat);
                // The cover frame is grabbed on its own thread at about the moment recording
                // starts.
                saveVideoHead(imgFormat);
                QVLManager.getInstance().startRecorder(mQhvcPlayer, file.getPath(), new IQHVCPlayerAdvanced.OnRecordListener() {
                    @Override
                    public void onRecordSuccess() {
                        showToast("录制成功" + file.getAbsolutePath());
                        Log.v("QVLManager", "onRecordSuccess");
                        // After a successful recording, the file is announced to the gallery so it
                        // appears in the album.
                        MyUtils.refreshAlbumByReceiver(LiveActivity.this, file.getAbsolutePath(), true);
                    }

                    @Override
                    public void onRecordFailed(int i) {
                        showToast("录制失败");
                        Log.v("QVLManager", "onRecordFailed:" + i);
                    }
                });
            }
        }
    }

    /**
     * Created lazily by showCameraZoomPopupWindow. While it is showing, initDeviceAllProperty
     * pushes fresh zoom values into it.
     */
    public CameraZoomPopupWindow mCameraZoomPopupWindow;

    /**
     * Dims the whole activity window. 1.0 is fully opaque, and 0.7 is used while a popup is open.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Builds the preset popup for saved camera positions. The list starts empty and getPoit fills
     * it. Tapping a row moves the camera to that position; tapping the row's icon asks for
     * confirmation and then deletes it. The add and calibrate buttons are wired only in the NaBao
     * app.
     */
    public void initExitPopupWindow_preset() {
        popv_view_preset = LayoutInflater.from(this).inflate(R.layout.popup_preset, null);
        buttonClose1 = popv_view_preset.findViewById(R.id.buttonClose1);
        View layout_ptz_add_reset = popv_view_preset.findViewById(R.id.layout_ptz_add_reset);
        if (MyUtils.isNaBaoApp()) {
            layout_ptz_add_reset.setVisibility(View.VISIBLE);
            popv_view_preset.findViewById(R.id.tv_ptz_add).setOnClickListener(this);
            popv_view_preset.findViewById(R.id.tv_ptz_reset).setOnClickListener(this);
        }
        buttonClose1.setOnClickListener(this);

        mRecyclerViewLocationCollect = popv_view_preset.findViewById(R.id.recycler_view);
        mLocationCollectAdapter = new LocationCollectAdapter();
        mRecyclerViewLocationCollect.setAdapter(mLocationCollectAdapter);
        mLocationCollectAdapter.setEmptyView(R.layout.view_location_collect_empty);
        // The item is looked up by position when the tap happens, so the row under the finger is
        // the one sent to the device.
        mLocationCollectAdapter.setOnItemClickListener((adapter, view, position) -> gotoLocationCollect(mLocationCollectAdapter.getItem(position)));
        mLocationCollectAdapter.addChildClickViewIds(R.id.iv_start);
        mLocationCollectAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            int viewId = view.getId();
            if (viewId == R.id.iv_start) {
                com.elneren.shixipc.utils.DialogUtils.showDeleteLocationCollectDialog(LiveActivity.this, new com.elneren.shixipc.utils.DialogUtils.OnDialogListener() {
                    @Override
                    public void onConfirm(Object result) {
                        deleteLocationCollect(mLocationCollectAdapter.getItem(position));
                    }
                });
            }
        });
        // Starts with an empty list so the empty view shows until resPoitData supplies the real
        // one.
        mLocationCollectAdapter.setNewInstance(new ArrayList<>());

        // Full width and 315 dp tall.
        popupWindow_preset = new PopupWindow(popv_view_preset,
                ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(315));
        popupWindow_preset.setAnimationStyle(R.style.MainAnimationPreview);
        popupWindow_preset.setFocusable(true);// 取得焦点
        //注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
        popupWindow_preset.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        //防止虚拟软键盘被弹出菜单遮住
        popupWindow_preset.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //点击其他地方消失
        popupWindow_preset.setOutsideTouchable(true);
        popupWindow_preset.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popv_view_preset.setFocusableInTouchMode(true);
        popv_view_preset.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    popupWindow_preset.dismiss();
                }
                return false;
            }

        });
        // Restores full window opacity whenever the preset popup closes, whether closed by button,
        // outside touch or menu key.
        popupWindow_preset.setOnDismissListener(() -> {
            popupWindow_preset.dismiss();
            backgroundAlpha(1f);
        });
        popupWindow_preset.setTouchInterceptor((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                popupWindow_preset.dismiss();
            }
            return false;
        });
    }

    /**
     * Lets onResume skip its first call on the SD and cloud tabs. On those tabs the tab check in
     * initData has already started the session through switchTab, or the cloud list will start it.
     */
    public boolean isFistResume = true;
    private LinearLayout layout_live_play_menu_bottom;

    private View ll_ptz;
    /**
     * Views with a _land suffix belong to the full-screen overlay, the others to the portrait live
     * page. dealButtonEnable and the update*UI methods keep both sets in step.
     */
    public View ll_battery, ll_live_video, ll_live_pic, ll_live_talk, ll_live_audio, ll_live_more, ll_live_video_land, ll_live_pic_land, ll_live_talk_land, ll_live_audio_land, ll_live_more_land;
    private TextView tv_live_hd, btnPtz_cer, btnPtz_collection;
    public TextView tv_battery;
    private ImageButton buttonClose1;
    public ImageView iv_battery, iv_live_video, iv_live_pic, iv_live_talk, iv_live_audio, iv_live_more, iv_live_audio_land, iv_live_video_land, iv_live_pic_land, iv_live_talk_land, iv_live_more_land, iv_cloud_buy;
    /**
     * Backgrounds behind the portrait and landscape direction pads. The touch listener swaps their
     * image to show which direction is pressed.
     */
    private FrameLayout fl_bg, fl_bg_land;
    public View layout_cloud_video_menu, layout_sd_video_menu, layout_live_video_menu, layout_live_video_menu_land;
    /**
     * Holds the three controller pages. Its page index equals the mode value, which switchTab
     * relies on.
     */
    public ViewPager view_pager;
    public RadioGroup radio_indicator;
    public RadioButton rb_indicator_0, rb_indicator_1, rb_indicator_2;
    private RelativeLayout lyHeader;

    public TextView tv_title, tv_tab_definition, tv_tab_lamp;
    /**
     * The single render surface for every mode. It also supplies the bitmaps for snapshots,
     * recording covers and the device thumbnail.
     */
    private QHVCTextureView playView;
    private LocationCollectAdapter mLocationCollectAdapter;
    private RecyclerView mRecyclerViewLocationCollect;
    private PopupWindow popupWindow_preset;
    private View popv_view_preset, popv_hight;
    private PopupWindow popupWindow_hight;
    public boolean isPtzControlFunc;

    private ImageButton btnPtz_up, btnPtz_down, btnPtz_left, btnPtz_right, btnPtz_up_land, btnPtz_down_land, btnPtz_left_land, btnPtz_right_land;
    /**
     * Shared by the portrait and landscape direction buttons. Pressing shows a highlighted pad
     * background. Releasing, or a cancel (a parent taking the drag), restores it, and sends Action 2
     * with the same direction only after a long press started continuous turning. Returns false so
     * the click and long-click listeners still run.
     */
    public View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The pad to highlight follows the current screen mode, not which button was touched,
            // because both sets of buttons share this listener.
            View qhTouchLayout;
            if (isFullscreen) {
                qhTouchLayout = fl_bg_land;
            } else {
                qhTouchLayout = fl_bg;
            }

            // x is the direction code sent to the device (0 up, 2 right, 4 down, 6 left), the same
            // codes onClick and onLongClick use. res is the matching highlight image.
            int x = 0;
            int res = 0;
            switch (v.getId()) {
                case R.id.btnPtz_up:
                    res = R.mipmap.n_ptz_bg_up;
                    x = 0;
                    break;
                case R.id.btnPtz_up_land:
                    res = R.mipmap.n_ptz_bg_up_land;
                    x = 0;
                    break;
                case R.id.btnPtz_right:
                    res = R.mipmap.n_ptz_bg_rigth;
                    x = 2;
                    break;
                case R.id.btnPtz_right_land:
                    res = R.mipmap.n_ptz_bg_rigth_land;
                    x = 2;
                    break;
                case R.id.btnPtz_down:
                    res = R.mipmap.n_ptz_bg_down;
                    x = 4;
                    break;
                case R.id.btnPtz_down_land:
                    res = R.mipmap.n_ptz_bg_down_land;
                    x = 4;
                    break;
                case R.id.btnPtz_left:
                    res = R.mipmap.n_ptz_bg_left;
                    x = 6;
                    break;
                case R.id.btnPtz_left_land:
                    res = R.mipmap.n_ptz_bg_left_land;
                    x = 6;
                    break;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                qhTouchLayout.setBackgroundResource(res);
                if (ContentCommon.ISVISI) {
                    CommonUtil.Vibrate(LiveActivity.this, 10);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                qhTouchLayout.setBackgroundResource(isFullscreen ? R.mipmap.n_ptz_bg_land : R.mipmap.n_ptz_bg);
                if (isSendPtzCotr) {
                    isSendPtzCotr = false;
                    contrDevDee(2, x);
                }
            }
            return false;
        }
    };

    /**
     * Finds every view and wires all listeners for the header, the live, SD and cloud menus, the
     * three pager pages and both direction pads. It also registers this activity with
     * ListenerUtils, which onDestroy undoes, so that onDeleteDevice can close the screen.
     */
    private void findViewAndLister() {
        ListenerUtils.getInstance().addListener(this);
        lyHeader = findViewById(R.id.lyHeader);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(deviceTitle);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // In NaBao this button opens a brightness popup; in other builds it opens the settings
        // screen.
        findViewById(R.id.iv_setting).setOnClickListener(v -> {
            if (MyUtils.isNaBaoApp()) {
                showBrightnessPop(v);
            } else {
                SettingActivity.start(this, false);
            }
        });
        iv_cloud_buy = findViewById(R.id.iv_cloud_buy);
        iv_cloud_buy.setOnClickListener(v -> CloudStorageActivity.start(this));
        tv_tab_definition = findViewById(R.id.tv_tab_definition);
        tv_tab_lamp = findViewById(R.id.tv_tab_lamp);
        TextView tv_tab_full = findViewById(R.id.tv_tab_full);
        tv_tab_definition.setOnClickListener(v -> clickDefinition());
        tv_tab_lamp.setOnClickListener(v -> clickLampControl());
        tv_tab_full.setOnClickListener(v -> clickFull());
        ll_battery = findViewById(R.id.ll_battery);
        iv_battery = findViewById(R.id.iv_battery);
        tv_battery = findViewById(R.id.tv_battery);
        playView = findViewById(R.id.textureView);
        // Hands the texture view to the shared scale helper, so pinch zoom and local zoom from the
        // popup act on this view.
        QHVCTextureViewScale.getInstance().setView(playView);
        QHVCTextureViewScale.getInstance().setIsCanTouch(true);
        layout_mask = findViewById(R.id.layout_mask);
        iv_mask = findViewById(R.id.iv_mask);
        tv_mask = findViewById(R.id.tv_mask);
        sk_loading = findViewById(R.id.sk_loading);
        layout_camera_off_mask = findViewById(R.id.layout_camera_off_mask);
        // The button on the camera-off mask writes Switch true to the device; see openCamera.
        findViewById(R.id.tv_open_camera).setOnClickListener(v -> openCamera());
        layout_live_video_menu = findViewById(R.id.layout_live_video_menu);
        if (MyUtils.isNaBaoApp()) {
            layout_live_video_menu.setVisibility(View.GONE);
        }
        tv_live_hd = findViewById(R.id.tv_live_hd);
        tv_live_hd.setOnClickListener(v -> clickDefinition());
        findViewById(R.id.iv_live_full).setOnClickListener(v -> clickFull());

        //横屏云台按钮
        btnPtz_up_land = findViewById(R.id.btnPtz_up_land);
        btnPtz_down_land = findViewById(R.id.btnPtz_down_land);
        btnPtz_left_land = findViewById(R.id.btnPtz_left_land);
        btnPtz_right_land = findViewById(R.id.btnPtz_right_land);
        btnPtz_up_land.setOnClickListener(this);
        btnPtz_down_land.setOnClickListener(this);
        btnPtz_left_land.setOnClickListener(this);
        btnPtz_right_land.setOnClickListener(this);
        btnPtz_up_land.setOnLongClickListener(this);
        btnPtz_down_land.setOnLongClickListener(this);
        btnPtz_left_land.setOnLongClickListener(this);
        btnPtz_right_land.setOnLongClickListener(this);
        btnPtz_up_land.setOnTouchListener(mTouchListener);
        btnPtz_down_land.setOnTouchListener(mTouchListener);
        btnPtz_left_land.setOnTouchListener(mTouchListener);
        btnPtz_right_land.setOnTouchListener(mTouchListener);
        fl_bg_land = findViewById(R.id.fl_bg_land);

        //横屏菜单
        layout_live_video_menu_land = findViewById(R.id.layout_live_video_menu_land);
        iv_live_video_land = findViewById(R.id.iv_live_video_land);
        iv_live_pic_land = findViewById(R.id.iv_live_pic_land);
        iv_live_talk_land = findViewById(R.id.iv_live_talk_land);
        iv_live_audio_land = findViewById(R.id.iv_live_audio_land);
        iv_live_more_land = findViewById(R.id.iv_live_more_land);
        ll_live_video_land = findViewById(R.id.ll_live_video_land);
        ll_live_pic_land = findViewById(R.id.ll_live_pic_land);
        ll_live_talk_land = findViewById(R.id.ll_live_talk_land);
        ll_live_audio_land = findViewById(R.id.ll_live_audio_land);
        ll_live_more_land = findViewById(R.id.ll_live_more_land);
        ll_live_video_land.setOnClickListener(v -> clickVideo(true));
        ll_live_pic_land.setOnClickListener(v -> clickSaveSnapshot());
        ll_live_talk_land.setOnClickListener(v -> clickLiveTalk(true));
        ll_live_audio_land.setOnClickListener(v -> clickAudio(true));
        ll_live_more_land.setOnClickListener(v -> clickMore());

        //卡录菜单
        layout_sd_video_menu = findViewById(R.id.layout_sd_video_menu);
        iv_sd_audio = findViewById(R.id.iv_sd_audio);
        iv_sd_video = findViewById(R.id.iv_sd_video);
        iv_sd_audio.setOnClickListener(v -> clickAudio(false));
        iv_sd_video.setOnClickListener(v -> clickVideo(false));
        findViewById(R.id.iv_sd_pic).setOnClickListener(v -> clickSaveSnapshot());
        findViewById(R.id.iv_sd_full).setOnClickListener(v -> clickFull());

        //云录菜单
        layout_cloud_video_menu = findViewById(R.id.layout_cloud_video_menu);
        iv_cloud_play = findViewById(R.id.iv_cloud_play);
        tv_cloud_current_time = findViewById(R.id.tv_cloud_current_time);
        cloud_seekbar = findViewById(R.id.cloud_seekbar);
        tv_cloud_total_time = findViewById(R.id.tv_cloud_total_time);
        tv_cloud_rate = findViewById(R.id.tv_cloud_rate);
        iv_cloud_sound = findViewById(R.id.iv_cloud_sound);
        iv_cloud_full = findViewById(R.id.iv_cloud_full);
        // Play and pause for cloud clips. A player that is neither playing nor paused ignores the
        // tap.
        iv_cloud_play.setOnClickListener(v -> {
            if (mQhvcPlayer != null) {
                if (mQhvcPlayer.isPlaying()) {
                    mQhvcPlayer.pause();
                    iv_cloud_play.setImageResource(R.mipmap.ic_play_start);
                } else if (mQhvcPlayer.isPaused()) {
                    mQhvcPlayer.start();
                    iv_cloud_play.setImageResource(R.mipmap.ic_play_stop);
                }
            }
        });
        // Cycles the rate index 0, 1, 2, then back to 0, and applies and shows the new speed.
        tv_cloud_rate.setOnClickListener(v -> {
            if (mPlayRateIndex + 1 < mPlayRates.length) {
                mPlayRateIndex++;
            } else {
                mPlayRateIndex = 0;
            }
            mQhvcPlayer.setPlayBackRate(mPlayRates[mPlayRateIndex]);
            tv_cloud_rate.setText(mPlayRates[mPlayRateIndex] + "X");
        });
        iv_cloud_sound.setOnClickListener(v -> clickAudio(isFullscreen));
        iv_cloud_full.setOnClickListener(v -> clickFull());
        cloud_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the latest bar position; onStopTrackingTouch turns it into a seek.
                cloudCurrentProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cleared when a drag starts; the drag's own progress events then refill it.
                cloudCurrentProgress = 0;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mQhvcPlayer != null) {
                    // Progress is a percent of the duration. For example, 40 on a 90 000 ms clip
                    // gives seekPos 36 000.
                    int seekPos = (int) (mQhvcPlayer.getDuration() * (cloudCurrentProgress * 1.0 / 100));
                    Logger.d("TAG", "QHVCPlayer duration=" + mQhvcPlayer.getDuration() + ", position="
                            + mQhvcPlayer.getCurrentPosition() + ", seekbarProgress="
                            + cloudCurrentProgress + ", QhvcPlayerSeekPos=" + seekPos);
                    mQhvcPlayer.seekTo(seekPos, true);
                }
            }
        });

        view_pager = findViewById(R.id.view_pager);
        radio_indicator = findViewById(R.id.radio_indicator);
        rb_indicator_0 = findViewById(R.id.rb_indicator_0);
        rb_indicator_1 = findViewById(R.id.rb_indicator_1);
        rb_indicator_2 = findViewById(R.id.rb_indicator_2);
        // The cloud tab is shown when the device qualifies for the cloud menu, except in NaBao
        // when the screen opens on the live tab.
        rb_indicator_2.setVisibility(!(MyUtils.isNaBaoApp() && isLiveType()) && MyUtils.isShowCloudVideoMenu(SystemValue.qhCameraModelNow) ? View.VISIBLE : View.GONE);
        radio_indicator.setOnCheckedChangeListener(radioCheckListener);

        View view_live_play_controller = View.inflate(this, R.layout.view_live_play_viewpager, null);
        View view_sd_play_controller = View.inflate(this, R.layout.view_sd_play_viewpager, null);
        View view_cloud_play_controller = View.inflate(this, R.layout.view_cloud_play_viewpager, null);
        // Three fixed page views reused by position. getCount follows the cloud tab's visibility,
        // so after that visibility changes, notifyDataSetChanged must be called to add or drop
        // page 2, as switchTab does.
        view_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return rb_indicator_2.getVisibility() == View.VISIBLE ? 3 : 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View pageView;
                // Positions map to the live, SD and cloud controller pages, in the same order as
                // the radio indicators.
                if (position == 0) {
                    pageView = view_live_play_controller;
                } else if (position == 1) {
                    pageView = view_sd_play_controller;
                } else {
                    pageView = view_cloud_play_controller;
                }
                container.addView(pageView);
                return pageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        //直播页
        layout_live_play_menu_bottom = view_live_play_controller.findViewById(R.id.layout_live_play_menu_bottom);
        ll_ptz = view_live_play_controller.findViewById(R.id.ll_ptz);
        iv_live_video = view_live_play_controller.findViewById(R.id.iv_live_video);
        iv_live_pic = view_live_play_controller.findViewById(R.id.iv_live_pic);
        iv_live_talk = view_live_play_controller.findViewById(R.id.iv_live_talk);
        iv_live_audio = view_live_play_controller.findViewById(R.id.iv_live_audio);
        iv_live_more = view_live_play_controller.findViewById(R.id.iv_live_more);
        ll_live_video = view_live_play_controller.findViewById(R.id.ll_live_video);
        ll_live_pic = view_live_play_controller.findViewById(R.id.ll_live_pic);
        ll_live_talk = view_live_play_controller.findViewById(R.id.ll_live_talk);
        ll_live_audio = view_live_play_controller.findViewById(R.id.ll_live_audio);
        ll_live_more = view_live_play_controller.findViewById(R.id.ll_live_more);
        ll_live_video.setOnClickListener(v -> clickVideo(false));
        ll_live_pic.setOnClickListener(v -> clickSaveSnapshot());
        ll_live_talk.setOnClickListener(v -> clickLiveTalk(false));
        ll_live_audio.setOnClickListener(v -> clickAudio(false));
        ll_live_more.setOnClickListener(v -> clickMore());
        btnPtz_up = view_live_play_controller.findViewById(R.id.btnPtz_up);
        btnPtz_down = view_live_play_controller.findViewById(R.id.btnPtz_down);
        btnPtz_left = view_live_play_controller.findViewById(R.id.btnPtz_left);
        btnPtz_right = view_live_play_controller.findViewById(R.id.btnPtz_right);
        btnPtz_cer = view_live_play_controller.findViewById(R.id.btnPtz_cer);
        btnPtz_collection = view_live_play_controller.findViewById(R.id.btnPtz_collection);
        // In NaBao the two extra live buttons are relabelled as function settings and zoom.
        // onClick branches on the same check to give them those actions.
        if (MyUtils.isNaBaoApp()) {
            btnPtz_cer.setText(StringUtils.getString(R.string.function_setting));
            btnPtz_cer.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_live_function_setting, 0, 0);
            btnPtz_collection.setText(StringUtils.getString(R.string.live_zoom));
            btnPtz_collection.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_live_zoom, 0, 0);
        }
        btnPtz_up.setOnClickListener(this);
        btnPtz_down.setOnClickListener(this);
        btnPtz_left.setOnClickListener(this);
        btnPtz_right.setOnClickListener(this);
        btnPtz_cer.setOnClickListener(this);
        btnPtz_collection.setOnClickListener(this);
        fl_bg = view_live_play_controller.findViewById(R.id.fl_bg);

        //卡录页
        trvTimeline = view_sd_play_controller.findViewById(R.id.timeline);
        recycler_view_time = view_sd_play_controller.findViewById(R.id.recycler_view_time);
        // Tapping a slice seeks the record stream to its start, and an end of -1 leaves the end
        // open. Download needs the session value stored by createSession.
        mSDTimeAdapter = new SDTimeAdapter(new SDTimeAdapter.OnCheckListener() {
            @Override
            public void onCheck(RecordTime item) {
                netVideoDeviceSeek(item.getStartTime(), -1);
            }

            @Override
            public void onDownload(RecordTime item) {
                if (mQHVCSdkValue != null) {
                    com.elneren.shixipc.utils.DialogUtils.showDownloadRecordVideo(LiveActivity.this, mQHVCSdkValue, item);
                } else {
                    showToast("无法下载该录像");
                }
            }
        });
        recycler_view_time.setLayoutManager(new LinearLayoutManager(this));
        recycler_view_time.setAdapter(mSDTimeAdapter);
        layout_sd_data = view_sd_play_controller.findViewById(R.id.layout_sd_data);
        layout_no_sd = view_sd_play_controller.findViewById(R.id.layout_no_sd);
        // The dialog offers the days that have recordings (the keys of recodeTreeMap). Picking one
        // restarts the record session, and timelineAfterSuccess then places playback on that day.
        view_sd_play_controller.findViewById(R.id.layout_date).setOnClickListener(v ->
                new DateDialog(this, timeInMillis, new ArrayList<>(recodeTreeMap.keySet()), time -> {
                    timeInMillis = time;
                    setSDDateStr(timeInMillis);
                    resetSession();
                    createSession();
                }).show());
        tv_sd_date = view_sd_play_controller.findViewById(R.id.tv_sd_date);
        // The ruler value is seconds since selectDate's midnight, so 3600 gives selectDate + 3 600
        // 000 ms. Each change replaces the pending seek, so only a position held for 300 ms is
        // sent, and trvTimelineViewMove stops playback timestamps from moving the ruler in the
        // meantime.
        trvTimeline.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(int newTimeValue) {
                long targetPos = selectDate + newTimeValue * 1000;
                if (selectDate != 0) {
                    DateUtil.getStringByFormat(new Date(selectDate), DATE_FORMAT_yyyy_MM_dd);
                }
                //拖动时间轴后延迟seek
                myHandler.removeMessages(MSG_NVD_SEEK);
                Message msg = myHandler.obtainMessage(MSG_NVD_SEEK, targetPos);
                myHandler.sendMessageDelayed(msg, 300);
                trvTimelineViewMove = true;
            }
        });

        //云录页
        recycler_view_cloud_video = view_cloud_play_controller.findViewById(R.id.recycler_view_cloud_video);
        layout_cloud_data = view_cloud_play_controller.findViewById(R.id.layout_cloud_data);
        layout_no_cloud = view_cloud_play_controller.findViewById(R.id.layout_no_cloud);
        tv_cloud_date = view_cloud_play_controller.findViewById(R.id.tv_cloud_date);
        refreshLayout = view_cloud_play_controller.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CustomRefreshHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh clears nextid, so the reply replaces the list rather than being
        // appended.
        refreshLayout.setOnRefreshListener(layout -> {
            messageParameter.setNextid("");
            getCloudList();
        });
        // An empty nextid is set to "0" so that updateListUI treats the reply as a page to append.
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (TextUtils.isEmpty(messageParameter.getNextid())) {
                messageParameter.setNextid("0");
            }
            getCloudList();
        });
        mCloudVideoAdapter = new CloudVideoAdapter(this);
        mCloudVideoAdapter.setOnItemClickListener((adapter, view, position) -> playCloudVideo(mCloudVideoAdapter.getItem(position)));
        recycler_view_cloud_video.setAdapter(mCloudVideoAdapter);
        // Any day can be picked here, since no list of recorded days is passed; autoRefresh then
        // reloads that day's clips.
        view_cloud_play_controller.findViewById(R.id.layout_date).setOnClickListener(v ->
                new DateDialog(this, timeInMillisCloud, new ArrayList<>(), time -> {
                    timeInMillisCloud = time;
                    setCloudDateStr(timeInMillisCloud);
                    refreshLayout.autoRefresh();
                }).show());

        //点击画面显示/隐藏菜单
        playView.setOnClickListener(v -> {
            if (isLiveType()) {
                if (MyUtils.isNaBaoApp()) {
                    if (isFullscreen) {
                        layout_live_video_menu.setVisibility(layout_live_video_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                } else {
                    layout_live_video_menu.setVisibility(layout_live_video_menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                if (isFullscreen) {
                    layout_live_video_menu_land.setVisibility(layout_live_video_menu_land.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    fl_bg_land.setVisibility(fl_bg_land.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                }
            } else if (isSDType()) {
                layout_sd_video_menu.setVisibility(layout_sd_video_menu.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            } else if (isCloudType()) {
                layout_cloud_video_menu.setVisibility(layout_cloud_video_menu.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
            }
        });

        // The portrait direction buttons get the same long-press and touch handling as the
        // landscape ones, so the pad behaves alike in both orientations.
        btnPtz_up.setOnLongClickListener(this);
        btnPtz_down.setOnLongClickListener(this);
        btnPtz_left.setOnLongClickListener(this);
        btnPtz_right.setOnLongClickListener(this);
        btnPtz_up.setOnTouchListener(mTouchListener);
        btnPtz_down.setOnTouchListener(mTouchListener);
        btnPtz_left.setOnTouchListener(mTouchListener);
        btnPtz_right.setOnTouchListener(mTouchListener);
    }

    /**
     * Opens the lamp picker when the device reported a night-vision property and the role allows
     * it. The chosen row index is written to MultiNightVision if the device has it, otherwise to
     * Nightvision, and becomes the checked row next time. For example, row 1 of the four labels
     * sends MultiNightVision 1.
     */
    private void clickLampControl() {
        if (listLampMode != null && isRoles) {
            if (mSelectPopWindow == null) {
                mSelectPopWindow = new SelectPopWindow(this, integer -> {
                    String json;
                    if (MultiNightVision != -100) {
                        MultiNightVision = integer;
                        json = DevicePropertyUtils.parm2JsonStr("MultiNightVision", integer);
                    } else {
                        Nightvision = integer;
                        json = DevicePropertyUtils.parm2JsonStr("Nightvision", integer);
                    }
                    SetDevParm(json);
                });
            }
            mSelectPopWindow.show(getWindow().getDecorView(), Arrays.asList(listLampMode), MultiNightVision == -100 ? Nightvision : MultiNightVision);
        }
    }

    /**
     * The brightness popup is created once and reused on later taps.
     */
    private void showBrightnessPop(View view) {
        if (mBrightnessPopupWindow == null) {
            mBrightnessPopupWindow = new BrightnessPopupWindow(this);
        }
        mBrightnessPopupWindow.showPopupWindow(view);
    }

    public BrightnessPopupWindow mBrightnessPopupWindow;

    /**
     * Makes position the current mode, bolds its tab and shows that mode's overlay. In NaBao it
     * also resets the cloud tab, the buy icon and the header buttons and recounts the pager pages.
     * Entering the cloud tab with an empty list starts a refresh. With isSwitchCurrentTab false
     * the session is rebuilt, and the online check and property read follow in every case.
     */
    private void switchTab(int position, boolean isSwitchCurrentTab) {
        LogUtils.d("zmy", "switch", position, isSwitchCurrentTab);
        mType = position;
        rb_indicator_0.getPaint().setFakeBoldText(position == 0);
        rb_indicator_1.getPaint().setFakeBoldText(position == 1);
        rb_indicator_2.getPaint().setFakeBoldText(position == 2);
        if (isLiveType()) {
            layout_sd_video_menu.setVisibility(View.GONE);
            layout_cloud_video_menu.setVisibility(View.GONE);
            layout_live_video_menu.setVisibility(MyUtils.isNaBaoApp() ? View.GONE : View.VISIBLE);

            if (MyUtils.isNaBaoApp()) {
                rb_indicator_2.setVisibility(View.GONE);
                iv_cloud_buy.setVisibility(View.GONE);
                tv_tab_definition.setVisibility(View.VISIBLE);
                tv_tab_lamp.setVisibility(View.VISIBLE);
                // The cloud tab was just hidden, so the pager must recount its pages and drop page
                // 2.
                view_pager.getAdapter().notifyDataSetChanged();
            }
        } else {
            layout_live_video_menu.setVisibility(View.GONE);
            if (MyUtils.isNaBaoApp()) {
                rb_indicator_2.setVisibility(MyUtils.isShowCloudVideoMenu(SystemValue.qhCameraModelNow) ? View.VISIBLE : View.GONE);
                iv_cloud_buy.setVisibility(MyUtils.isShowCloudBuy(SystemValue.qhCameraModelNow) ? View.VISIBLE : View.GONE);
                tv_tab_definition.setVisibility(rb_indicator_2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                tv_tab_lamp.setVisibility(rb_indicator_2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                view_pager.getAdapter().notifyDataSetChanged();
            }
            if (isSDType()) {
                layout_sd_video_menu.setVisibility(View.VISIBLE);
                layout_cloud_video_menu.setVisibility(View.GONE);
            } else if (isCloudType()) {
                layout_sd_video_menu.setVisibility(View.GONE);
                layout_cloud_video_menu.setVisibility(View.VISIBLE);
                // Ends a refresh or load still animating from an earlier visit before the list is
                // used again.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }
            }
        }

        // The first visit to the cloud tab loads the list; the refresh result then plays the first
        // clip.
        if (isCloudType() && (mCloudVideoAdapter.getData() == null || mCloudVideoAdapter.getData().isEmpty())) {
            refreshLayout.autoRefresh();
        }

        // The session is reset and created again so the new mode streams live, SD or cloud data.
        if (!isSwitchCurrentTab) {
            resetSession();
            createSession();
        }

        checkDeviceOnlineStatus();
        initDeviceAllProperty();
    }

    /**
     * Snapshot gate. clickSaveSnapshot clears it when a capture starts and savePicToSDcard sets it
     * again in finally, so taps made while a save is in progress are ignored.
     */
    private boolean isPictSave = true;

    /**
     * Thumbnail file names: the device's cover is dn plus .jpg, and a recording's cover name comes
     * from saveVideoHead.
     */
    private String strCameraHeadName = "";
    public String strVideoName = "";

    /**
     * Raw record intervals from the last timeline reply, refilled by timelineAfterSuccess.
     */
    private ArrayList<RecordTime> recordTimes = new ArrayList<>();
    /**
     * Seek bar percent, 0 to 100, last seen during a drag.
     */
    public int cloudCurrentProgress;
    public TextView tv_cloud_current_time, tv_cloud_total_time, tv_cloud_rate;
    public SeekBar cloud_seekbar;
    public ImageView iv_cloud_play, iv_cloud_sound, iv_cloud_full;

    /**
     * Called through ListenerUtils when a device is deleted. It closes this screen without
     * comparing pk or dn.
     */
    @Override
    public void onDeleteDevice(String pk, String dn) {
        finish();
    }

    private RecyclerView recycler_view_time;
    private TimeRuleView trvTimeline;
    public SDTimeAdapter mSDTimeAdapter;

    /**
     * Runs on a worker thread and writes a full-quality JPEG, named by CommonUtil type 0, into the
     * snapshot folder. A toast with the path and a gallery refresh are posted to the UI thread.
     * Any exception shows the failure toast instead. The finally block closes the stream and
     * reopens the gate whatever the outcome, and synchronized keeps two saves from overlapping.
     */
    private synchronized void savePicToSDcard(Bitmap bmp) {
        Bitmap bitmap = bmp;
        Exception ex = null;
        MyUtils.getStrDate();
        String imgFormat = CommonUtil.getFileNameWithTime(0);

        FileOutputStream fos = null;
        try {
            File nvrFile = MyUtils.getSnapshotFileFolder();
            File file = new File(nvrFile, imgFormat);
            // A compress that returns false skips both the toast and the gallery refresh, but the
            // gate still reopens.
            fos = new FileOutputStream(file);
            if (null != fos) {
                boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                if (compress) {
                    fos.flush();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MyUtils.refreshAlbumByReceiver(LiveActivity.this, file.getAbsolutePath(), false);
                            Toast.makeText(LiveActivity.this, getResources().getString(R.string.ptz_takepic_ok) + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } catch (Exception e) {
            ex = e;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LiveActivity.this, getResources().getString(R.string.ptz_takepic_fail), Toast.LENGTH_SHORT).show();
                }
            });
        } finally {
            try {
                if (null != fos)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            isPictSave = true;
            if (null != ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleared before anything else so that a queued autoSaveCameraHead retry returns instead
        // of grabbing a frame.
        isPlay = false;
        super.onDestroy();
        // Cancelling the timer ends the heartbeat; clearing the field lets the check in
        // sendHeartbeatAlive see that none is running.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        ListenerUtils.getInstance().removeListener(this);
    }

    /**
     * Playback stops whenever the screen leaves the foreground, and onResume builds a new session.
     */
    @Override
    public void onPause() {
        super.onPause();
        resetSession();
    }

    /**
     * Device properties are read again when the activity comes back from the stopped state.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        initDeviceAllProperty();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title comes from the shared camera model rather than the intent extra.
        tv_title.setText(SystemValue.qhCameraModelNow.getDevice_title());

        // The first resume on the SD or cloud tab only clears the flag, because that tab starts
        // its own session.
        if (!isLiveType() && isFistResume) {
            isFistResume = false;
            return;
        }

        isFistResume = false;
        // resetSession turned rendering off, so it is turned back on before the new session.
        // Errors from the player here are ignored.
        if (mQhvcPlayer != null) {
            try {
                mQhvcPlayer.disableRender(false);
            } catch (Exception e) {

            }
        }
        createSession();
    }

    /**
     * Id of the current session: the creation time in millis, as text. Every RTC, seek, timeline
     * and listener call uses it, and it stays set after the session is destroyed.
     */
    private String mSessionId;

    /**
     * Stops playback in this order: talk and recording stop while the session still exists, the
     * button states are refreshed, the SDK session is destroyed, then the surface is paused and
     * the player stopped with rendering off. It checks for a missing session and player because
     * some callers run before either exists.
     */
    private void resetSession() {
        LogUtils.d("zmy", "resetSession", mType);
        if (mSessionId != null) {
            if (useRTC) {
                clickLiveTalk(false);
                iv_live_talk.setSelected(true);
            }
            if (isVideo) {
                clickVideo(false);
            }
            updateButtonUI();

            // After this the session id is dead, so the talk flag is cleared as well.
            QVSSDKManager.getInstance().destorySession(mSessionId);
            useRTC = false;
        }

        if (playView != null) {
            playView.pauseSurface();
        }

        if (mQhvcPlayer != null) {
            QILPlayManager.getInstance().stopPlay(mQhvcPlayer, playView);

            try {
                mQhvcPlayer.disableRender(true);
            } catch (Exception e) {

            }
        }
    }


    /**
     * Writes Switch true to the device with a progress dialog shown. Code 0 hides the camera-off
     * mask and re-enables the controls; any other code shows the server's msg text.
     */
    private void openCamera() {
        String json = DevicePropertyUtils.parm2JsonStr("Switch", true);
        DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow, json, new DevicePropertyUtils.IDevicePropertyListener<String>() {
            @Override
            public void onEnd() {
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        layout_camera_off_mask.setVisibility(View.GONE);
                        dealButtonEnable(true);
                    } else {
                        Toast.makeText(LiveActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                ProgressDialogUtlis.getInstance().show(LiveActivity.this);
            }
        });
    }

    /**
     * The current session's player. For live and SD the SDK hands it over when the session
     * succeeds; for cloud it is created in createSession. It is kept after a reset, so callers
     * guard its use with null and isPlaying checks.
     */
    private IQHVCPlayerAdvanced mQhvcPlayer;

    /**
     * Zoom state from HslCurZoom. isRealZoom and isRealFocus are true together only when MaxZoom
     * is 0, and CurZoom is the device value the popup starts from in that case.
     */
    public boolean isRealZoom;
    public boolean isRealFocus;
    public int MaxZoom;
    public double CurZoom;
    /**
     * Night-vision values. -100 means the device did not report that property.
     */
    public int Nightvision;
    public int MultiNightVision;
    /**
     * Mode values. They equal the pager page and tab order, so switchTab can store the position
     * directly.
     */
    public static final int TYPE_LIVE = 0;
    public static final int TYPE_SD = 1;
    public static final int TYPE_CLOUD = 2;

    private boolean isLiveType() {
        return mType == TYPE_LIVE;
    }

    private boolean isSDType() {
        return mType == TYPE_SD;
    }

    private boolean isCloudType() {
        return mType == TYPE_CLOUD;
    }

    /**
     * Shows the loading mask, resets local zoom, marks playback active and makes a new session id.
     * Live and SD use the SDK session with a LIVE or RECORD type; cloud builds a fresh player for
     * the resolved clip URL and key. The surface is started and resumed last, whichever branch
     * ran.
     */
    private void createSession() {
        showVideoLoading();

        QHVCTextureViewScale.getInstance().setInitScale();

        isPlay = true;
        mSessionId = String.valueOf(System.currentTimeMillis());
        if (!isLiveType()) {
            // Record and cloud sessions set stream type 1 before the session is created.
            QVSSDKManager.getInstance().setStreamType(1);
        }
        SessionType type = isLiveType() ? SessionType.LIVE : SessionType.RECORD;
        LogUtils.d("zmy", "createSession", mType, "mSessionId=" + mSessionId, "sessionType=" + type);
        if (!isCloudType()) {
            QVSSDKManager.getInstance().createSession(this, pk, dn, mSessionId, type, playView, new HashMap<>(), new QVSPlayCallbackAdapter() {

                @Override
                public void onSuccess(String sessionId, IQHVCPlayerAdvanced player, QHVCSdkValue value) {
                    LogUtils.e("zmy", "onSuccess", !isLiveType(), player);
                    mQhvcPlayer = player;
                    mQHVCSdkValue = value;

                    // A record session turns on the record monitor and registers the timeline,
                    // timestamp and seek listeners for this session id before the stream data
                    // arrives; a live session turns the monitor off.
                    if (!isLiveType()) {
                        QHVCNetGodSees.enableGodSeesMonitorVideoState(true);
                        timelineAfterSuccess();
                    } else {
                        QHVCNetGodSees.enableGodSeesMonitorVideoState(false);
                    }

                    // Applies the saved mute flag to each new player and syncs the icon of the
                    // current mode.
                    if (mQhvcPlayer != null) {
                        mQhvcPlayer.setMute(isMute);
                        updateAudioUI(isMute, isFullscreen);
                    }
                }

                @Override
                public void onPullDataStreamSuccess(@NotNull String sessionId) {
                    super.onPullDataStreamSuccess(sessionId);
                    LogUtils.e("zmy", "onPullDataStreamSuccess", !isLiveType());
                    if (!isLiveType()) {
                        requestCardTimeline();
                    }
                }

                @Override
                public void onStartServiceFail(@NotNull String sessionId, int i, @NotNull String s, @Nullable Throwable throwable) {
                    super.onStartServiceFail(sessionId, i, s, throwable);

                    LogUtils.e("zmy", "onStartServiceFail", i, s);
                }

                @Override
                public void onPullDataStreamFail(@NotNull String sessionId, int i, @NotNull String s, @Nullable Throwable throwable) {
                    super.onPullDataStreamFail(sessionId, i, s, throwable);
                    LogUtils.e("zmy", "onPullDataStreamFail", i, s);
                }

                @Override
                public void onCreatePlayerFail(@NotNull String sessionId, int i, @NotNull String s, @Nullable Throwable throwable) {
                    super.onCreatePlayerFail(sessionId, i, s, throwable);
                    LogUtils.e("zmy", "onCreatePlayerFail", i, s);
                }

                // Only this general failure shows the error mask with its retry tap; the more
                // specific failures above are only logged.
                @Override
                public void onFail(@NotNull String sessionId, int i, @NotNull String s, @Nullable Throwable throwable) {
                    super.onFail(sessionId, i, s, throwable);
                    LogUtils.e("zmy", "onFail", i, s);
                    showVideoError();
                }

                // Playback starts only on whitelisted devices. A prepared player for a blocked
                // device stays idle.
                @Override
                public void onPlayerPrepared(@NotNull String session, @NotNull IQHVCPlayerAdvanced player) {
                    if (mIsWhiteList) {
                        player.start();
                        LogUtils.e("zmy", "onPlayerPrepared");
                    }
                }

                // The aspect ratio comes from the frame size, so 1920 by 1080 gives about 1.78.
                @Override
                public void onVideoSizeChanged(@NotNull String session, @NotNull IQHVCPlayerAdvanced player, float width, float height) {
                    super.onVideoSizeChanged(session, player, width, height);
                    if (playView != null) {
                        playView.setVideoRatio(width / height);
                    }
                    LogUtils.e("zmy", "onVideoSizeChanged", playView);
                    if (layout_mask != null && mIsWhiteList) {
                        layout_mask.setVisibility(View.GONE);
                    }

                    // The first video size means the picture is visible, so the live thumbnail
                    // loop starts here.
                    autoSaveCameraHead();
                }

                @Override
                public void onPlayerNetRateChanged(@NotNull String sesssion, @NotNull RateModel rate) {
                    super.onPlayerNetRateChanged(sesssion, rate);
                }
            });
        } else {

            // Cloud playback gets a fresh player for each clip, since resetSession stopped the
            // previous one.
            mQhvcPlayer = new QHVCPlayer(this);

            QILPlayManager.getInstance().createSession(this, cloudVideoUrl, cloudVideoSecretkey, mQhvcPlayer
                    , playView, new HashMap<>(), new QILPlayCallback() {
                @Override
                public void onError(int what, int extra, int errorCode) {
                    LogUtils.e("zmy", "cloud.onError", what, extra, errorCode);
                    showVideoError();
                }

                // Cloud playback starts on prepare, with the same whitelist check and mute
                // handling as the SDK session.
                @Override
                public void OnPreparedListener(IQHVCPlayerAdvanced qhMediaPlayer) {
                    LogUtils.e("zmy", "cloud.OnPreparedListener");
                    if (mIsWhiteList) {
                        qhMediaPlayer.start();
                    }
                    if (mQhvcPlayer != null) {
                        mQhvcPlayer.setMute(isMute);
                        updateAudioUI(isMute, isFullscreen);
                    }
                }

                @Override
                public void onNetRateModelCallback(RateModel rateModel) {
                    LogUtils.e("zmy", "cloud.onNetRateModelCallback", rateModel.getDownStreamVideoKBPerSecond());
                }

                @Override
                public void onFirstFrameRender(int surfaceIndex, int videoWidth, int videoHeight) {
                    LogUtils.e("zmy", "cloud.onFirstFrameRender", surfaceIndex, videoWidth, videoHeight);
                }

                // Maps playback to a 0 to 100 bar. For example, 30 000 of 120 000 gives 25.
                // Progress 0 sets the bar to 0 without dividing.
                @Override
                public void onProgressChange(int surfaceIndex, int duration, int progress) {
                    LogUtils.e("zmy", "cloud.onProgressChange", surfaceIndex, duration, progress);
                    if (progress != 0) {
                        cloud_seekbar.setProgress((int) (progress * 1.0 / duration * 100));
                    } else {
                        cloud_seekbar.setProgress(0);
                    }
                    tv_cloud_current_time.setText(TimeUtil.getTimeDuration(progress));
                    tv_cloud_total_time.setText(TimeUtil.getTimeDuration(duration));
                }

                @Override
                public void onVideoSizeChanged(int surfaceIndex, int videowidth, int videoheight) {
                    LogUtils.e("zmy", "cloud.onVideoSizeChanged", surfaceIndex, videowidth, videoheight);
                    if (playView != null) {
                        playView.setVideoRatio((float) videowidth / videoheight);
                    }
                }

                // Buffering start is taken as the point where the picture exists, so the loading
                // mask hides and the button shows the pause image.
                @Override
                public void onBufferingStart(int surfaceIndex) {
                    LogUtils.e("zmy", "cloud.onBufferingStart", surfaceIndex);
                    if (layout_mask != null && mIsWhiteList) {
                        layout_mask.setVisibility(View.GONE);
                    }

                    iv_cloud_play.setImageResource(R.mipmap.ic_play_stop);
                }

                @Override
                public void onBufferingProgress(int surfaceIndex, int progress) {
                    LogUtils.e("zmy", "cloud.onBufferingProgress", surfaceIndex, progress);
                }

                @Override
                public void onBufferingStop(int surfaceIndex) {
                    LogUtils.e("zmy", "cloud.onBufferingStop", surfaceIndex);
                }

                // At the end of a clip the adapter's next item plays; playCloudVideo returns early
                // when there is none.
                @Override
                public void onCompletion(int surfaceIndex) {
                    LogUtils.e("zmy", "cloud.onCompletion", surfaceIndex);
                    playCloudVideo(mCloudVideoAdapter.getNexPlayItem());

                    iv_cloud_play.setImageResource(R.mipmap.ic_play_start);
                }
            });
        }

        // The surface resumes in every branch so the new player can render into it.
        if (playView != null) {
            playView.startRender();
            playView.resumeSurface();
        }
    }

    /**
     * Puts the mask into the loading state: spinner on, message hidden, no tap action. The message
     * text is set here, so showVideoError only has to reveal it.
     */
    private void showVideoLoading() {
        if (layout_mask != null) {
            layout_mask.setVisibility(View.VISIBLE);
            iv_mask.setImageResource(R.mipmap.ic_live_loading);
            tv_mask.setText("加载失败，请点击刷新");
            tv_mask.setVisibility(View.GONE);
            sk_loading.setVisibility(View.VISIBLE);
            layout_mask.setOnClickListener(null);
        }
    }

    /**
     * Switches the mask to the error state inside runOnUiThread, so it can be called from any
     * thread. Tapping the mask then calls createSession again.
     */
    private void showVideoError() {
        runOnUiThread(() -> {
            if (layout_mask != null) {
                layout_mask.setVisibility(View.VISIBLE);
                iv_mask.setImageResource(R.mipmap.ic_live_device_off);
                tv_mask.setVisibility(View.VISIBLE);
                sk_loading.setVisibility(View.GONE);
                layout_mask.setOnClickListener(v -> createSession());
            }
        });
    }

    public SmartRefreshLayout refreshLayout;
    public CloudVideoAdapter mCloudVideoAdapter;
    private RecyclerView recycler_view_cloud_video;
    /**
     * SD and cloud pages each pair a data layout with an empty-state layout, and exactly one of
     * each pair is shown at a time.
     */
    private View layout_sd_data, layout_cloud_data, layout_no_sd, layout_no_cloud;
    private View layout_mask, layout_camera_off_mask;
    private ImageView iv_mask;
    private SpinKitView sk_loading;


    private TextView tv_sd_date, tv_cloud_date, tv_mask;
    /**
     * Day of the cloud list. It stays 0 until getCloudList or the cloud date dialog sets it.
     */
    private long timeInMillisCloud;

    /**
     * Live only. Every 500 ms it checks whether the player is playing; the first time it is, it
     * saves one thumbnail and stops. Exceptions end the loop silently, and onDestroy ends it
     * through isPlay.
     */
    private void autoSaveCameraHead() {
        if (!isPlay) return;
        if (isLiveType()) {
            ThreadUtils.getMainHandler().postDelayed(() -> {
                try {
                    if (!isPlay) return;
                    if (mQhvcPlayer != null && mQhvcPlayer.isPlaying()) {
                        saveCameraHead();
                    } else {
                        autoSaveCameraHead();
                    }
                } catch (Exception e) {

                }
            }, 500);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a property JSON through the sync setter. Every outcome is only logged, so callers that
     * change the UI do so without waiting for this result.
     */
    private void SetDevParm(String parm) {
        QilManager.getInstance().syncSetDevicePropertyWithProductkey(SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), parm, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request arg0) {
                LogUtils.d("SDK设置设备属性-同步,onLoadingBefore", parm, arg0);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.d("SDK设置设备属性-同步,onSuccess", parm, response);

            }

            @Override
            public void onFailure(Request request, Exception arg1) {
                LogUtils.d(1, "SDK设置设备属性-同步,onFailure", parm, request + "Exception:" + arg1);

            }

            @Override
            public void onError(String response) {
                CommonUtil.QhLog(1, "SDK设置设备属性-同步,onError:" + response);
            }
        });
    }

    /**
     * Back leaves full screen first; only a back press in portrait closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (isFullscreen) {
            clickFull();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-syncs the mute, talk and record icons with the current state. It takes the icon set from
     * the actual orientation rather than isFullscreen, which can lag behind during a rotation.
     */
    private void updateButtonUI() {
        if (mQhvcPlayer != null) {
            boolean isFullscreen = ScreenUtils.isLandscape();
            updateAudioUI(mQhvcPlayer.isMute(), isFullscreen);
            updateTalkUI(useRTC, isFullscreen);
            updateVideoUI(isVideo, isFullscreen);
        }
    }

    /**
     * On live, the record state shows as the selected state of the portrait or landscape record
     * icon. SD and cloud both swap the image of the SD menu's record button.
     */
    private void updateVideoUI(boolean isRecord, boolean isFullscreen) {
        if (isLiveType()) {
            if (isFullscreen) {
                iv_live_video_land.setSelected(isRecord);
            } else {
                iv_live_video.setSelected(isRecord);
            }
        } else {
            iv_sd_video.setImageResource(isRecord ? R.mipmap.ic_sd_play_video_start : R.mipmap.ic_sd_play_video);
        }
    }

    /**
     * Only the live page has talk icons, so the mode is not checked here.
     */
    private void updateTalkUI(boolean useRTC, boolean isFullscreen) {
        if (isFullscreen) {
            iv_live_talk_land.setSelected(useRTC);
        } else {
            iv_live_talk.setSelected(useRTC);
        }
    }

    /**
     * Each mode keeps its own sound icon, so the current mode decides which one changes.
     */
    private void updateAudioUI(boolean isMute, boolean isFullscreen) {
        if (isLiveType()) {
            if (isFullscreen) {
                iv_live_audio_land.setSelected(isMute);
            } else {
                iv_live_audio.setSelected(isMute);
            }
        } else if (isSDType()) {
            iv_sd_audio.setImageResource(isMute ? R.mipmap.ic_sd_play_sound_off : R.mipmap.ic_sd_play_sound_on);
        } else if (isCloudType()) {
            iv_cloud_sound.setImageResource(isMute ? R.mipmap.ic_play_sound_off : R.mipmap.ic_play_sound_on);
        }
    }

    /**
     * In portrait, the header, status bar and pager come back, the landscape-only overlays hide,
     * and the player becomes screen width by 200 dp. In landscape those hide, the live overlays
     * show (the pad only on PTZ devices), and the player fills the screen. The mask is resized
     * with the player so it keeps covering it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Runs before isFullscreen is updated, so it reads the orientation itself.
        updateButtonUI();
        if (getResources().getConfiguration().orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isFullscreen = false;
            findViewById(R.id.view_status_bar).setVisibility(View.VISIBLE);
            lyHeader.setVisibility(View.VISIBLE);
            view_pager.setVisibility(View.VISIBLE);
            if (isLiveType()) {
                if (MyUtils.isNaBaoApp()) {
                    layout_live_video_menu.setVisibility(View.GONE);
                }
                layout_live_video_menu_land.setVisibility(View.GONE);
                fl_bg_land.setVisibility(View.GONE);
            }
            try {
                // Layout errors are caught, so a failed resize leaves the old size but the rest of
                // the switch goes ahead.
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                //横竖屏切换时候手动修改
                ViewGroup.LayoutParams layoutParams = playView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = SizeUtils.dp2px(200);
                playView.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParamsCover = layout_mask.getLayoutParams();
                layoutParamsCover.height = layoutParams.height;
                layout_mask.setLayoutParams(layoutParamsCover);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isFullscreen = true;
            lyHeader.setVisibility(View.GONE);
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
            view_pager.setVisibility(View.GONE);
            if (isLiveType()) {
                layout_live_video_menu.setVisibility(View.VISIBLE);
                layout_live_video_menu_land.setVisibility(View.VISIBLE);
                if (isPtzControlFunc) {
                    fl_bg_land.setVisibility(View.VISIBLE);
                }
            }

            try {
                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
                ViewGroup.LayoutParams layoutParams = playView.getLayoutParams();
                layoutParams.width = screenWidth;
                layoutParams.height = screenHeight;
                playView.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams layoutParamsCover = layout_mask.getLayoutParams();
                layoutParamsCover.height = layoutParams.height;
                layout_mask.setLayoutParams(layoutParamsCover);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles PTZ taps, the extra live buttons and the popup buttons. A direction tap sends Action
     * 1 with direction 0, 2, 4 or 6. Value 132 is routed by contrDevDee to the calibration
     * service, after a confirmation dialog.
     */
    @Override
    public void onClick(View v) {
        if (ContentCommon.ISVISI) {
            CommonUtil.Vibrate(this, 10);
        }
        switch (v.getId()) {
            case R.id.btnPtz_up:
            case R.id.btnPtz_up_land:
                contrDevDee(1, 0);
                break;
            case R.id.btnPtz_right:
            case R.id.btnPtz_right_land:
                contrDevDee(1, 2);
                break;
            case R.id.btnPtz_left:
            case R.id.btnPtz_left_land:
                contrDevDee(1, 6);
                break;
            case R.id.btnPtz_down:
            case R.id.btnPtz_down_land:
                contrDevDee(1, 4);
                break;
            case R.id.btnPtz_collection:
                if (MyUtils.isNaBaoApp()) {
                    showCameraZoomPopupWindow(radio_indicator);
                } else {
                    com.elneren.shixipc.utils.DialogUtils.showAddLocationCollectDialog(LiveActivity.this, name -> addLocationCollect((String) name));
                }
                break;
            case R.id.btnPtz_cer:
                if (MyUtils.isNaBaoApp()) {
                    SettingActivity.start(this, false);
                } else {
                    com.elneren.shixipc.utils.DialogUtils.showConfirmDialog(LiveActivity.this, StringUtils.getString(R.string.confirm_reset)
                            , o -> contrDevDee(1, 132));
                }
                break;
            case R.id.button_cancle://关闭视频质量弹框
                popupWindow_hight.dismiss();
                break;
            // Writes ClarityMode 2 and updates both labels at once, without waiting for the
            // device's answer.
            case R.id.button_4k://原画
                popupWindow_hight.dismiss();
                SetDevParm("{\"ClarityMode\":2}");
                tv_live_hd.setText(StringUtils.getString(R.string.n_play_hh));
                tv_tab_definition.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_cq, 0, 0);
                break;
            case R.id.button_2k://其它
                break;
            // Writes ClarityMode 1, the value initDeviceAllProperty shows as the standard label.
            case R.id.button_1080:
                popupWindow_hight.dismiss();
                SetDevParm("{\"ClarityMode\":1}");
                tv_live_hd.setText(StringUtils.getString(R.string.n_play_h));
                tv_tab_definition.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_tab_gq, 0, 0);
                break;
            case R.id.buttonClose1:
                popupWindow_preset.dismiss();
                break;
            case R.id.tv_ptz_add:
                com.elneren.shixipc.utils.DialogUtils.showAddLocationCollectDialog(LiveActivity.this, name -> addLocationCollect((String) name));
                break;
            case R.id.tv_ptz_reset:
                com.elneren.shixipc.utils.DialogUtils.showConfirmDialog(LiveActivity.this, StringUtils.getString(R.string.confirm_reset)
                        , o -> contrDevDee(1, 132));
                break;
        }
    }

    /**
     * Builds the zoom popup once. Real zoom and focus go to device properties; local zoom scales
     * the texture. A real zoom or focus value of 0 re-reads the properties after 500 ms so the
     * popup shows the device's new position.
     */
    private void showCameraZoomPopupWindow(View parent) {
        if (mCameraZoomPopupWindow == null) {
            mCameraZoomPopupWindow = new CameraZoomPopupWindow(this, new CameraZoomPopupWindow.OnListener() {
                @Override
                public void onZoomChange(boolean isReal, float newValue) {
                    LogUtils.d("zoom value", newValue);
                    if (isReal) {
                        String json = DevicePropertyUtils.parm2JsonStr("HslZoomControl", (int) newValue);
                        SetDevParm(json);

                        if (newValue == 0f) {
                            new Handler().postDelayed(() -> initDeviceAllProperty(), 500);
                        }

                    } else {
                        // For local zoom, 1 or less returns to the initial scale, and 1.5 scales
                        // the picture to 1.5 times.
                        if (newValue <= 1f) {
                            QHVCTextureViewScale.getInstance().setInitScale();
                        } else {
                            QHVCTextureViewScale.getInstance().setScale(newValue);
                        }
                    }
                }

                @Override
                public void onFocusChange(int numValue) {
                    String json = DevicePropertyUtils.parm2JsonStr("HslAutoFocusControl", numValue);
                    SetDevParm(json);

                    if (numValue == 0) {
                        new Handler().postDelayed(() -> initDeviceAllProperty(), 500);
                    }
                }

                // Preset save and recall write the slot number straight to the device properties,
                // without confirmation.
                @Override
                public void onPresetSet(int numValue) {
                    String json = DevicePropertyUtils.parm2JsonStr("HslPreSitSet", numValue);
                    SetDevParm(json);
                }

                @Override
                public void onPresetCall(int numValue) {
                    String json = DevicePropertyUtils.parm2JsonStr("HslPreSitCall", numValue);
                    SetDevParm(json);
                }
            });
        }

        // Full screen centres the popup; portrait anchors it to parent. The starting value is the
        // device CurZoom for real zoom, otherwise the current local scale.
        if (isFullscreen) {
            mCameraZoomPopupWindow.showPopupWindowCenter(parent, isRealZoom, isRealFocus, isRealZoom ? CurZoom : QHVCTextureViewScale.getInstance().getCurrentScale());
        } else {
            mCameraZoomPopupWindow.showPopupWindow(parent, isRealZoom, isRealFocus, isRealZoom ? CurZoom : QHVCTextureViewScale.getInstance().getCurrentScale());
        }
    }

    public ImageView iv_sd_audio, iv_sd_video;

    /**
     * Sends PtzMemoryPointAdd with the entered name. In a code 0 reply, data.result is a nested
     * JSON string, and its ErrorNO chooses the toast: 0 success, after which getPoit reloads the
     * list, then 1, 2 and 3 the failure cases. Other codes show the server's msg.
     */
    private void addLocationCollect(String name) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        QilManager.getInstance().invokeServiceWithProductkey(pk, dn, "PtzMemoryPointAdd", jsonObject.toString(), new MyCallBack() {

            @Override
            public void onLoadingBefore(Request arg0) {
                ProgressDialogUtlis.getInstance().show(LiveActivity.this, "正在添加...");
            }

            @Override
            public void onSuccess(String msg) {
                ProgressDialogUtlis.getInstance().dismiss();
                CommonUtil.QhLog(1, "SDK SDK 添加预置位,onSuccess:" + msg);
                if (msg != null) {
                    try {
                        JSONObject json1 = new JSONObject(msg);
                        int code = json1.optInt("code");
                        if (code == 0) {
                            JSONObject data = json1.getJSONObject("data");
                            String string = data.optString("result");
                            JSONObject reslut = new JSONObject(string);
                            int errorNO = reslut.optInt("ErrorNO");
                            if (errorNO == 0) {
                                ToastUtils.showShort("位置收藏成功");
                                getPoit();
                            } else if (errorNO == 1) {
                                ToastUtils.showShort("位置收藏失败");
                            } else if (errorNO == 2) {
                                ToastUtils.showShort("该位置已存在");
                            } else if (errorNO == 3) {
                                ToastUtils.showShort("位置收藏已满，请删除后再收藏");
                            }

                        } else {
                            ToastUtils.showShort(json1.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception arg1) {
                ProgressDialogUtlis.getInstance().dismiss();
                CommonUtil.QhLog(1, "SDK  添加预置位,onFailure:" + request + "; Exception:" + arg1);
                ToastUtils.showShort("位置收藏失败");
            }

            @Override
            public void onError(String msg) {
                ProgressDialogUtlis.getInstance().dismiss();
                CommonUtil.QhLog(1, "SDK  添加预置位,onError:" + msg);
                ToastUtils.showShort("位置收藏错误");
            }
        });
    }

    /**
     * Sends PtzMemoryPointGoto with the stored id. The reply is parsed the same way as in
     * addLocationCollect, and success also reloads the list.
     */
    private void gotoLocationCollect(LocationCollectionBean bean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", bean.id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        QilManager.getInstance().invokeServiceWithProductkey(pk, dn, "PtzMemoryPointGoto", jsonObject.toString(), new MyCallBack() {

            @Override
            public void onLoadingBefore(Request arg0) {
                CommonUtil.QhLog(1, "SDK   调用预置位,onLoadingBefore:" + arg0);
            }

            @Override
            public void onSuccess(String msg) {
                CommonUtil.QhLog(1, "SDK SDK  调用预置位,onSuccess:" + msg);
                if (msg != null) {
                    try {
                        JSONObject json1 = new JSONObject(msg);
                        int code = json1.optInt("code");
                        if (code == 0) {
                            JSONObject data = json1.getJSONObject("data");
                            String string = data.optString("result");
                            JSONObject reslut = new JSONObject(string);
                            int errorNO = reslut.optInt("ErrorNO");
                            if (errorNO == 0) {
                                ToastUtils.showShort("位置调整成功");
                                getPoit();
                            } else if (errorNO == 1) {
                                ToastUtils.showShort("位置调整失败");
                            } else if (errorNO == 2) {
                                ToastUtils.showShort("该位置不存在");
                            }
                        } else {
                            ToastUtils.showShort(json1.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Request request, Exception arg1) {
                CommonUtil.QhLog(1, "SDK  调用预置位,onFailure:" + request + "; Exception:" + arg1);
            }

            @Override
            public void onError(String msg) {
                CommonUtil.QhLog(1, "SDK  调用预置位,onError:" + msg);
                ToastUtils.showShort("位置调整失败");
            }
        });
    }

    /**
     * Sends PtzMemoryPointDelete. On ErrorNO 0 the item is removed from the adapter locally,
     * without reloading the list.
     */
    private void deleteLocationCollect(LocationCollectionBean bean) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", bean.id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        QilManager.getInstance().invokeServiceWithProductkey(pk, dn, "PtzMemoryPointDelete", jsonObject.toString(), new MyCallBack() {

            @Override
            public void onLoadingBefore(Request arg0) {
                CommonUtil.QhLog(1, "SDK   删除预置位,onLoadingBefore:" + arg0);
            }

            @Override
            public void onSuccess(String msg) {
                CommonUtil.QhLog(1, "SDK SDK  删除预置位,onSuccess:" + msg);
                if (msg != null) {
                    try {
                        JSONObject json1 = new JSONObject(msg);
                        int code = json1.optInt("code");
                        if (code == 0) {
                            JSONObject data = json1.getJSONObject("data");
                            String string = data.optString("result");
                            JSONObject reslut = new JSONObject(string);
                            int errorNO = reslut.optInt("ErrorNO");
                            if (errorNO == 0) {
                                ToastUtils.showShort("位置删除成功");
                                if (mLocationCollectAdapter != null) {
                                    mLocationCollectAdapter.remove(bean);
                                }
                            } else if (errorNO == 1) {
                                ToastUtils.showShort("位置删除失败");
                            } else if (errorNO == 2) {
                                ToastUtils.showShort("该位置不存在");
                            }
                        } else {
                            ToastUtils.showShort(json1.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception arg1) {
                CommonUtil.QhLog(1, "SDK  删除预置位,onFailure:" + request + "; Exception:" + arg1);
                ToastUtils.showShort("位置删除失败");
            }

            @Override
            public void onError(String msg) {
                CommonUtil.QhLog(1, "SDK  删除预置位,onError:" + msg);
                ToastUtils.showShort("位置删除错误");
            }
        });
    }

    /**
     * Parses the points reply, which is nested three levels: data.result is a JSON string whose
     * Data key holds another JSON string with the data array. Entries without an id are dropped
     * and unreadable ones skipped, then the adapter's list is replaced. A missing array returns
     * and keeps the previous list; a missing required key throws JSONException, which is logged.
     */
    private void resPoitData(String msg) {
        if (msg != null) {
            try {
                JSONObject json1 = new JSONObject(msg);
                int code = json1.getInt("code");
                if (code == 0) {
                    JSONObject data = json1.getJSONObject("data");
                    String string = data.getString("result");
                    JSONObject reslut = new JSONObject(string);
                    String strData = reslut.getString("Data");
                    JSONObject object = new JSONObject(strData);
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = object.getJSONArray("data");
                    } catch (Exception e) {

                    }
                    if (jsonArray == null) return;
                    List<LocationCollectionBean> locationList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = jsonArray.getJSONObject(i);
                        } catch (Exception e) {

                        }
                        if (jsonObject != null) {
                            String Id = CommonUtil.jasonPaseString(jsonObject, "id");
                            String Name = CommonUtil.jasonPaseString(jsonObject, "name");
                            if (!TextUtils.isEmpty(Id)) {
                                locationList.add(new LocationCollectionBean(Id, Name));
                            }
                        }
                    }
                    mLocationCollectAdapter.setNewInstance(locationList);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the saved positions; a successful reply goes to resPoitData and failures are only
     * logged.
     */
    private void getPoit() {
        QilManager.getInstance().invokeServiceWithProductkey(pk, dn, "PtzMemoryPointsGet", new MyCallBack() {

            @Override
            public void onLoadingBefore(Request arg0) {
                CommonUtil.QhLog(1, "SDK   获取预置位,onLoadingBefore:" + arg0);
            }

            @Override
            public void onSuccess(String msg) {
                CommonUtil.QhLog(1, "SDK  获取预置位,onSuccess:" + msg);
                if (msg != null) {
                    resPoitData(msg);
                }
            }

            @Override
            public void onFailure(Request request, Exception arg1) {
                CommonUtil.QhLog(1, "SDK  获取预置位,onFailure:" + request + "; Exception:" + arg1);
            }

            @Override
            public void onError(String msg) {
                CommonUtil.QhLog(1, "SDK  获取预置位,onError:" + msg);
            }
        });
    }

    /**
     * Value 132 is not a direction: it calls PtzCalibration and returns. Other values send
     * PTZActionControlV2 with Action and Direction, where a tap uses Action 1, a long press 0 and
     * its release 2. Results are only logged.
     */
    private void contrDevDee(int ptzAction, int value) {
        CommonUtil.QhLog(1, "SDK   contrDevDee---------parms:" + ptzAction + "  value:" + value);
        CommonUtil.QhLog(1, "PTZ---------:" + new KSBean("identifier", "PtzCalibration").toString());

        if (value == 132) {
            QilManager.getInstance().invokeServiceWithProductkey(pk, dn, "PtzCalibration", new MyCallBack() {

                @Override
                public void onLoadingBefore(Request arg0) {
                    LogUtils.v("SDK调用设备服务-同步,onLoadingBefore:" + arg0);
                }

                @Override
                public void onSuccess(String response) {
                    LogUtils.v("SDK调用设备服务-同步,onSuccess:" + response);
                }

                @Override
                public void onFailure(Request request, Exception arg1) {
                    LogUtils.v("SDK调用设备服务-同步,onFailure:" + request + "; Exception:" + arg1);
                }

                @Override
                public void onError(String response) {
                    LogUtils.v("SDK调用设备服务-同步,onError:" + response);
                }
            });
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Action", ptzAction);
            jsonObject.put("Direction", value);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        CommonUtil.QhLog(1, "PTZ---------:" + jsonObject.toString());
        QilManager.getInstance().invokeServiceWithProductkey(pk, dn, "PTZActionControlV2", jsonObject.toString(), new MyCallBack() {

            @Override
            public void onLoadingBefore(Request arg0) {
                LogUtils.v("SDK调用设备服务-同步,onLoadingBefore:" + arg0);
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.v("SDK调用设备服务-同步,onSuccess:" + response);
            }

            @Override
            public void onFailure(Request request, Exception arg1) {
                LogUtils.v("SDK调用设备服务-同步,onFailure:" + request + "; Exception:" + arg1);
            }

            @Override
            public void onError(String response) {
                LogUtils.v("SDK调用设备服务-同步,onError:" + response);
            }
        });
    }

    //截取视频图片
    private void clickSaveSnapshot() {
        // Takes a snapshot only while the player is playing and no other snapshot is being saved.
        // It plays the shutter sound, closes the gate, grabs the bitmap off the UI thread, and
        // then takePicture writes it on another thread.
        if (mQhvcPlayer != null && mQhvcPlayer.isPlaying() && isPictSave) {
            try {
                // A failure of the shutter sound is ignored so the capture still happens.
                MediaPlayer.create(this, R.raw.photoshutter).start();
            } catch (Exception e) {
            }
            isPictSave = false;
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    Bitmap bitmap = playView.getBitmap();

                    takePicture(bitmap);
                }
            }.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Goes ahead only while the gate is closed, that is, while a capture started by
     * clickSaveSnapshot is in progress.
     */
    private void takePicture(Bitmap bmp) {
        if (!isPictSave) {
            final Bitmap bitmap = bmp;
            new Thread() {
                public void run() {
                    savePicToSDcard(bitmap);
                }
            }.start();
        }
    }

    /**
     * Saves the current frame as dn plus .jpg at quality 80 in the camera-head folder. The fixed
     * name means each save replaces this device's previous thumbnail.
     */
    private void saveCameraHead() {
        strCameraHeadName = dn + ".jpg";
        new Thread() {
            public void run() {
                //截图
                Bitmap bitmap = playView.getBitmap();
                if (bitmap != null) {
                    File nvrFile = MyUtils.getCameraHeadFileFolder();
                    try {
                        File file = new File(nvrFile, strCameraHeadName);
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            boolean isTrue = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                            if (isTrue) {
                                fileOutputStream.flush();
                            }
                        }
                        LogUtils.e("缩略图保存成功" + file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("缩略图保存失败");
                    }
                }
            }
        }.start();
    }

    private void saveVideoHead(String ff) {
        // Requires a name longer than 5 characters. Every mp4 in it becomes jpg and IMG_ is added
        // in front, so abc.mp4 becomes IMG_abc.jpg, while a.mp4 (5 characters) is skipped.
        if (ff != null && ff.length() > 5) {
            strVideoName = "IMG_" + ff.replace("mp4", "jpg");
            new Thread() {
                public void run() {
                    //截图
                    Bitmap bitmap = playView.getBitmap();
                    if (bitmap != null) {
                        File nvrFile = MyUtils.getVideoHeadFileFolder();
                        try {
                            File file = new File(nvrFile, strVideoName);
                            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                                boolean isTrue = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                                if (isTrue) {
                                    fileOutputStream.flush();
                                    fileOutputStream.close();
                                    MyUtils.refreshAlbumByReceiver(LiveActivity.this, file.getAbsolutePath(), false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Holds the activity only weakly, so delayed messages do not keep a closed screen alive;
     * messages that arrive after it has been collected are dropped.
     */
    public static class MyHandler extends Handler {
        private final WeakReference<LiveActivity> mActivity;

        public MyHandler(LiveActivity activity) {
            mActivity = new WeakReference<LiveActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_NVD_SEEK: {
                        long targetPos = (long) msg.obj;
                        LogUtils.e("zmy", "MyHandler handleMessage msg.what: " + msg.what + ", pos=" + targetPos);
                        //拖动进度条seek
                        long validPos = MyUtils.findValidPos(activity.recodeTreeMap, activity.playPosition, MyUtils.dayBegin(activity.playPosition), targetPos);
                        // findValidPos moves the target into a recorded segment, using the last
                        // played position and its day. -1 means no valid point was found, and then
                        // nothing is sent.
                        if (validPos != -1) {
                            activity.netVideoDeviceSeek(validPos, -1);
                            if (validPos != targetPos) {
                                // 有效时间段不连续. 也就是拖拽位置不在有效时间段内， 将进度条移到最近有效点
                                long dayBegin = MyUtils.dayBegin(validPos);
                                // The ruler takes seconds of the day, so a valid point at 02:00:30
                                // gives 7230.
                                int curSeconds = (int) ((validPos - dayBegin) / 1000);
                                activity.trvTimeline.setCurrentTime(curSeconds);
                                DateUtil.getStringByFormat(new Date(activity.selectDate), DATE_FORMAT_yyyy_MM_dd);
                            }
                            activity.updateSDTimeListCheck(validPos);
                        } else {
                            LogUtils.e("zmy", "not find valid pos");
                        }

                        // Clears the drag flag so playback timestamps may move the ruler again.
                        activity.trvTimelineViewMove = false;
                        break;
                    }
                    // Requests the timeline and schedules itself again 60 s later. Removing first
                    // keeps only one message of this kind pending.
                    case MSG_NVD_UPDATE_TIMELINE: {
                        LogUtils.e("zmy", "MyHandler handleMessage msg.what: " + msg.what);
                        activity.requestCardTimeline();
                        activity.myHandler.removeMessages(MSG_NVD_UPDATE_TIMELINE);
                        activity.myHandler.sendEmptyMessageDelayed(MSG_NVD_UPDATE_TIMELINE, 60 * 1000);
                    }
                }
            }
        }
    }

    /**
     * Files a segment under its day's midnight key. A segment that crosses midnight is cut at
     * nextDay − 1 ms and the rest is inserted again recursively, one piece per day. For example,
     * 23:50 for 20 minutes gives 23:50 to 23:59:59.999 on the first day and 00:00 to 00:10 on the
     * next.
     */
    private void insertRecordTime(TreeMap<Long, List<QHVCNetGodSeesRecordTimeline>> records, QHVCNetGodSeesRecordTimeline timeline) {
        Log.e("xx", "insert record time-> " + timeline.toString() + MyUtils.getTimeString(timeline.getStartMS()) + "-----" + MyUtils.getTimeString(timeline.getStartMS() + timeline.getDurationMS()));
        /*
         * 1. 判断timeline是否跨天，如果是需要分成两个时间段存入容器. 每个时间段判断是否存在果存在就直接添加入该日期的列表中， 如果不存在就创建一个该天的容器，然后添加进容器
         * 2. 按天加入时间段的集合
         */
        long dayBegin = MyUtils.dayBegin(timeline.getStartMS());
        List<QHVCNetGodSeesRecordTimeline> recordTimelineList = records.get(dayBegin);
        if (recordTimelineList == null) {
            recordTimelineList = new ArrayList<>();
            recodeTreeMap.put(dayBegin, recordTimelineList);
        }
        // A segment ending exactly at the next midnight counts as crossing. It is cut to end at
        // 23:59:59.999, and since nextDay is not below end, no second piece is made.
        if (!MyUtils.isSameDay(timeline.getStartMS(), timeline.getStartMS() + timeline.getDurationMS())) {
            long begin = timeline.getStartMS();
            long end = timeline.getStartMS() + timeline.getDurationMS();
            long nextDay = MyUtils.nextDay(MyUtils.dayBegin(begin));
            QHVCNetGodSeesRecordTimeline timeline1 = new QHVCNetGodSeesRecordTimeline(begin, nextDay - 1 - begin);
            recordTimelineList.add(timeline1);
            Log.e("xx", "split time. " + MyUtils.getTimeString(begin) + "-----" + MyUtils.getTimeString(end) + "\nadd record time begin = " + MyUtils.getTimeString(begin) + " end = " + MyUtils.getTimeString(begin + nextDay - 1 - begin));
            if (nextDay < end) {
                insertRecordTime(records, new QHVCNetGodSeesRecordTimeline(nextDay, end - nextDay));
            }
        } else {
            recordTimelineList.add(timeline);
        }
    }

    /**
     * Converts the day's segments to ruler seconds since midnight, drops parts outside 0 to 86399,
     * merges parts where one ends exactly where the next begins, and shows the result. For
     * example, 3600–4800 and 4800–6000 merge into 3600–6000. Only neighbours in list order can
     * merge.
     */
    private void updateRecordTimeline(long selectTime, List<QHVCNetGodSeesRecordTimeline> recordTimelines) {
        long dayBegin = MyUtils.dayBegin(selectTime);

        /* 1. 转换时间段 */
        List<TimeRuleView.TimePart> timePartList = new ArrayList<>();
        for (QHVCNetGodSeesRecordTimeline timeline : recordTimelines) {
            TimeRuleView.TimePart timePart = new TimeRuleView.TimePart();
            timePart.startTime = (int) (timeline.getStartMS() - dayBegin) / 1000;
            timePart.endTime = (int) (timePart.startTime + timeline.getDurationMS() / 1000);
            // 86399 is the last second of a day, so a part that reaches past midnight is skipped
            // rather than drawn.
            if (timePart.startTime < 0 || timePart.endTime > 24 * 60 * 60 - 1) {
                Log.e("xx", "timelime data exception. " + timeline.getStartMS() + "-->" + (timeline.getStartMS() + timeline.getDurationMS()) + ", startTime=" + timePart.startTime + "--endTime=" + timePart.endTime);
                continue;
            }
            timePartList.add(timePart);
        }

        /* 2. 合并首尾相接的时间段 */
        List<TimeRuleView.TimePart> mergePartList = new ArrayList<>();
        TimeRuleView.TimePart timePart = timePartList.get(0);
        TimeRuleView.TimePart mergePart = new TimeRuleView.TimePart();
        mergePart.startTime = timePart.startTime;
        mergePart.endTime = timePart.endTime;
        for (int i = 1; i < timePartList.size(); i ++) {
            TimeRuleView.TimePart nextPart = timePartList.get(i);
            if (mergePart.endTime == nextPart.startTime) {
                mergePart.endTime = nextPart.endTime;
                Log.e("xx", "merge date: " + mergePart.startTime + "--" + nextPart.endTime);
            } else {
                mergePartList.add(mergePart);
                mergePart = new TimeRuleView.TimePart();
                mergePart.startTime = nextPart.startTime;
                mergePart.endTime = nextPart.endTime;
            }
        }
        mergePartList.add(mergePart);

        // selectDate changes only here, so the timestamp listener and onTimeChanged both measure
        // from the day shown on the ruler.
        if (mergePartList.size() > 0) {
            selectDate = dayBegin;
            trvTimeline.setTimePartList(mergePartList);
            // When selectTime is the day's midnight, the cursor goes to the start of the first
            // part; otherwise it goes to selectTime's second of the day.
            if (dayBegin == selectTime) {
                // 传入的是当天零点时，进度条设置为第一段时间段的开始
                trvTimeline.setCurrentTime(mergePartList.get(0).startTime);
            } else {
                // 其他情况进度条定位到传入的时间点
                trvTimeline.setCurrentTime((int) (selectTime - dayBegin) / 1000);
            }
        }
    }

    /**
     * Fetches a cloud clip's cover image with its AES128 key and saves it under dnName. On success
     * the cloud list is redrawn on the UI thread so the new cover can show. Failures are ignored.
     */
    public class DownDnPicThread extends Thread {
        private String dnUrl = "", dnName = "", dnsecretkey = "";

        public DownDnPicThread(String u, String file_name, String sk) {
            dnUrl = u;
            dnName = file_name;
            dnsecretkey = sk;
        }

        @Override
        public void run() {
            try {
                QilManager.getInstance().getCloudImageWithMessageURLString(dnUrl, dnsecretkey, Encrypt.AES128, new OnGetCloudImageCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        CommonUtil.saveURLimage(dnName, bitmap);
                        ThreadUtils.runOnUiThread(() -> {
                            mCloudVideoAdapter.notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void onFailed(Exception e) {

                    }
                });
            } catch (Exception e) {
            }
            super.run();
        }

    }

    /**
     * Time the current cloud request began. updateListUI uses it to keep the refresh animation
     * going for at least 1.5 s.
     */
    public long mRefreshLoadingTime;

    /**
     * Parses one cloud message page. Code 0 with data.items yields the list: items without a video
     * are skipped, and a cover download starts for each item whose cover file is not on disk yet.
     * Any other code or a parse error reports failure with an empty list.
     */
    private void pasList(String json) {
        CommonUtil.Log(1, "pasList");
        try {
            List<QHCloudMessageModel> finalList = new ArrayList<>();
            JSONObject json1 = new JSONObject(json);
            int code = json1.optInt("code");
            if (code == 0) {
                JSONObject jsonData = json1.optJSONObject("data");
                if (jsonData == null || !jsonData.has("items")) {
                    updateListUI(new ArrayList<>(), true);
                    return;
                }
                JSONArray jsonArray = jsonData.optJSONArray("items");

                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = jsonArray.getJSONObject(i);
                        } catch (Exception e) {

                        }
                        CommonUtil.Log(1, "pasList i:" + i);
                        if (jsonObject != null) {
                            QHCloudMessageModel qhCloudMessageModel = QHCloudMessageModel.jsonToModel(jsonObject.toString());
                            if (qhCloudMessageModel != null && qhCloudMessageModel.getTdata() != null) {
                                if (qhCloudMessageModel.getTdata().getVideo() == null) {
                                    continue;
                                }
                                if (qhCloudMessageModel.getTdata().getImage() != null) {
                                    if (isDnPic(qhCloudMessageModel.getTdata().getDevice_name() + qhCloudMessageModel.getTdata().getCtime())) {
                                        DownDnPicThread downDnPicThread = new DownDnPicThread(qhCloudMessageModel.getTdata().getImage().getUrl(), qhCloudMessageModel.getTdata().getDevice_name() + qhCloudMessageModel.getTdata().getCtime(), qhCloudMessageModel.getTdata().getImage().getSecretkey());
                                        downDnPicThread.start();
                                    }
                                }
                                finalList.add(qhCloudMessageModel);
                            }
                        }
                    }
                    // updateListUI runs before nextid is replaced below, so it still sees the old
                    // value and decides from it whether to refresh or append.
                    updateListUI(finalList, true);
                    messageParameter.setNextid(jsonData.optString("nextid"));
                } else {
                    updateListUI(new ArrayList<>(), true);
                }
            } else {
                updateListUI(new ArrayList<>(), false);
            }
        } catch (Exception e) {
            updateListUI(new ArrayList<>(), false);
        }
    }


    /**
     * Keeps the refresh animation going for at least 1500 ms: a reply after 400 ms finishes with a
     * 1100 ms delay. A refresh (empty nextid) replaces the items, marks no more data when fewer
     * than limitCloud came back, plays the first clip and scrolls to the top. Loading more appends
     * and stops the loader, or marks no more data after a short page.
     */
    private void updateListUI(List<QHCloudMessageModel> finalList, boolean isSuccess) {

        long loadTime = TimeUtils.getNowMills() - mRefreshLoadingTime;
        long delayTime = loadTime >= 1500 ? 0 : 1500 - loadTime;
        if (TextUtils.isEmpty(messageParameter.getNextid())) {
            LogUtils.d("updateListUI 刷新", finalList.size());
            mCloudVideoAdapter.setNewInstance(finalList);
            refreshLayout.finishRefresh((int) delayTime, isSuccess, finalList.size() >= limitCloud ? Boolean.FALSE : Boolean.TRUE);
            if (!finalList.isEmpty()) {
                playCloudVideo(finalList.get(0));
            }
            recycler_view_cloud_video.scrollToPosition(0);
        } else {
            LogUtils.d("updateListUI 加载", finalList.size());
            mCloudVideoAdapter.addData(finalList);
            if (finalList.size() >= limitCloud) {
                refreshLayout.finishLoadMore(isSuccess);
            } else {
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }

        if (!finalList.isEmpty()) {
            layout_cloud_data.setVisibility(View.VISIBLE);
            layout_no_cloud.setVisibility(View.GONE);
        } else {
            layout_cloud_data.setVisibility(View.GONE);
            layout_no_cloud.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when no cached cover with this name plus .jpg exists in the cloud-head folder,
     * meaning it still has to be downloaded.
     */
    private Boolean isDnPic(String filen_name) {
        File cloudHeadFileFolder = MyUtils.getCloudHeadFileFolder();
        File file = new File(cloudHeadFileFolder, filen_name + ".jpg");
        if (!file.exists()) {
            CommonUtil.Log(1, "devtest  !file.exists()");
            return true;
        }
        return false;
    }

    /**
     * Marks the item as playing, resets the bar and the speed label, stops the current session and
     * shows loading, then resolves the clip's playable URL. On success it waits 1 s and builds the
     * cloud session only if the cloud tab is still selected; any failure shows a toast instead.
     */
    private void playCloudVideo(QHCloudMessageModel item) {
        if (item == null) return;
        cloud_seekbar.setProgress(0);
        tv_cloud_current_time.setText(TimeUtil.getTimeDuration(0));
        mCloudVideoAdapter.setPlayItem(item);
        tv_cloud_rate.setText(mPlayRates[0] + "X");
        resetSession();
        showVideoLoading();
        QilManager.getInstance().getVideoURLWithMessageURLString(item.getTdata().getVideo().getUrl(), new MyCallBack() {
            @Override
            public void onLoadingBefore(Request arg0) {
            }

            @Override
            public void onSuccess(String msg) {
                CommonUtil.QhLog(1, "onSuccess:" + msg);
                // Gson yields null for an empty reply; that case, and any missing data or url,
                // falls through to the toast.
                RealVideoBean realVideoBean = new Gson().fromJson(msg, RealVideoBean.class);
                if (realVideoBean != null && realVideoBean.getData() != null && realVideoBean.getData().getUrl() != null) {
                    cloudVideoUrl = realVideoBean.getData().getUrl();
                    cloudVideoSecretkey = item.getTdata().getVideo().getSecretkey();
                    new Handler().postDelayed(() -> {
                        if (isCloudType()) {
                            createSession();
                        }
                    }, 1000);
                } else {

                    Toast.makeText(LiveActivity.this, "该视频暂无法查看", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Request request, Exception arg1) {
                Toast.makeText(LiveActivity.this, "该视频暂无法查看", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(LiveActivity.this, "该视频暂无法查看", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests one page for the selected day (today if none is set), limitCloud items long. It
     * uses the nextid that the refresh or load-more handler has already put into messageParameter.
     */
    private void getCloudList() {
        CommonUtil.QhLog(1, "strCloudDateL:" + timeInMillisCloud);
        if (timeInMillisCloud == 0) {
            timeInMillisCloud = TimeUtils.getNowMills();
            setCloudDateStr(timeInMillisCloud);
        }
        messageParameter.setDate(TimeUtils.millis2String(timeInMillisCloud, "yyyy-MM-dd"));
        messageParameter.setLimit(String.valueOf(limitCloud));
        messageParameter.setProduct_key(SystemValue.qhCameraModelNow.getProduct_key());
        messageParameter.setDevice_name(SystemValue.qhCameraModelNow.getDevice_name());
        QilManager.getInstance().getDeviceMessageListWithProductkey(messageParameter, new MyCallBack() {

            @Override
            public void onLoadingBefore(Request arg0) {
                // Stamps the start time used for the minimum animation and starts the header
                // animation without triggering another refresh.
                mRefreshLoadingTime = TimeUtils.getNowMills();
                refreshLayout.autoRefreshAnimationOnly();
            }

            @Override
            public void onSuccess(String msg) {
                CommonUtil.QhLog(1, "getCloudList onSuccess");
                pasList(msg);
            }

            @Override
            public void onFailure(Request request, Exception arg1) {
                CommonUtil.QhLog(1, "getCloudList onFailure:");
                updateListUI(new ArrayList<>(), false);
            }

            @Override
            public void onError(String msg) {
                CommonUtil.QhLog(1, "getCloudList onError:" + msg);
                updateListUI(new ArrayList<>(), false);
            }
        });
    }

    /**
     * Seeks the record session. The SDK returns 0 when it accepts the seek, and that moment starts
     * the 1.2 s window in which playback timestamps do not move the ruler. A non-zero code is
     * shown in a toast. The date label updates first in both cases.
     */
    private boolean netVideoDeviceSeek(long beginTime, long endTime) {
        LogUtils.e("zmy", "netVideoDeviceSeek", beginTime, endTime);
        setSDDateStr(beginTime);
        int nRet = QHVCNetGodSees.setGodSeesRecordSeek(mSessionId, beginTime, endTime);
        if (nRet == 0) {
            LogUtils.e("zmy", "seek", true);
            lastSeekTick = System.currentTimeMillis();
            return true;
        } else {
            LogUtils.e("zmy", "seek", false, nRet);
            Toast.makeText(LiveActivity.this, "recordSeek ret = " + nRet, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Asks for all records from time 0 up to ten minutes after now. A return of 0 only means the
     * request was accepted; the data arrives in onGodSeesRecordTimeline.
     */
    private void requestCardTimeline() {
        LogUtils.e("zmy", "requestCardTimeline");
        int nRet = QHVCNetGodSees.getGodSeesRecordTimeline(mSessionId, 0, System.currentTimeMillis() + 10 * 60 * 1000);
        //0接口调用成功，异步回调onGodSeesRecordTimeline处理
        if (0 != nRet) {
            LogUtils.e("zmy", "getRecordTimeline", nRet);
        }
    }

    /**
     * Maps each day's midnight to that day's segments. As a TreeMap it keeps its keys in order, so
     * firstKey is the earliest recorded day; the SD date dialog offers these keys.
     */
    private TreeMap<Long, List<QHVCNetGodSeesRecordTimeline>> recodeTreeMap = new TreeMap<>();
    //最近一次seek的时间
    private long lastSeekTick = 0;

    /**
     * Playback timestamps may move the ruler only when no drag is pending and the last seek is at
     * least 1200 ms old. For example, after a seek at t, updates are ignored until t + 1200.
     */
    private boolean isUpdateTimeline() {
        if (trvTimelineViewMove) return false;
        long curTick = System.currentTimeMillis();
        if (curTick - lastSeekTick < 1200 /* seek 之后根据时间点判断会有段跳动时间差 */) return false;
        return true;
    }
    private boolean trvTimelineViewMove = false;
    /**
     * Checks the first slice that contains the time, bounds included, and scrolls to it. With one
     * slice or none, nothing is checked.
     */
    private void updateSDTimeListCheck(long timeInMillis) {
        if (mSDTimeAdapter.getData().size() > 1) {
            for (int i = 0; i < mSDTimeAdapter.getData().size(); i++) {
                RecordTime item = mSDTimeAdapter.getData().get(i);
                if (timeInMillis >= item.getStartTime() && item.getEndTime() >= timeInMillis) {
                    mSDTimeAdapter.checkItem(i);
                    recycler_view_time.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * Splits each segment into 20-minute slices plus a shorter tail, then reverses the list so the
     * latest comes first. For example, 50 minutes from 10:00 gives 10:00–10:20, 10:20–10:40 and
     * 10:40–10:50, while a 15-minute segment stays whole.
     */
    private void showSDTimeList(List<QHVCNetGodSeesRecordTimeline> records) {
        List<RecordTime> list = new ArrayList<>();
        for (QHVCNetGodSeesRecordTimeline item : records) {
            //按20分钟一段切分录像
            long SPLIT_LEN = 20 * 60 * 1000;
            long max = item.getDurationMS() / SPLIT_LEN;
            long new_len = item.getDurationMS() % SPLIT_LEN;
            if (max >= 1) {
                for (int i = 0; i < max; i++) {
                    long startTime = item.getStartMS();
                    if (i != 0) {
                        startTime += SPLIT_LEN * i;
                    }
                    long endTime = item.getStartMS();
                    if (i == 0) {
                        endTime += SPLIT_LEN;
                    } else {
                        endTime += SPLIT_LEN * (i + 1);
                    }
                    list.add(new RecordTime(startTime, endTime));
                    if (i == max - 1 && new_len > 0) {
                        long last_time = item.getStartMS();
                        last_time += SPLIT_LEN * max;
                        list.add(new RecordTime(last_time, item.getStartMS() + item.getDurationMS()));
                    }
                }
            } else {
                list.add(new RecordTime(item.getStartMS(), item.getStartMS() + item.getDurationMS()));
            }
        }
        Collections.reverse(list);
        mSDTimeAdapter.setNewInstance(list);
    }

    /**
     * Last playback timestamp reported by the record session; MyHandler passes it to findValidPos
     * as the reference point.
     */
    private long playPosition = 0;

    /**
     * Registers this session's record listeners. The timeline listener rebuilds the day map and
     * picks a day: the dialog's day or today, otherwise the earliest recorded day with a toast.
     * The timestamp listener moves the ruler at most once a second while playback stays on the
     * shown day and no drag or recent seek blocks it.
     */
    private void timelineAfterSuccess() {

        QHVCNetGodSees.setOnGodSeesRecordTimelineListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordTimelineListener() {
            @Override
            public void onGodSeesRecordTimeline(String sessionId, QHVCNetGodSeesRecordTimeline[] arrRecordTimelines) {
                Log.e("xx", "onGodSeesRecordTimeline");
                if (arrRecordTimelines != null && arrRecordTimelines.length > 0) {
                    // Both collections are rebuilt from scratch on each reply, so segments from an
                    // earlier request do not pile up.
                    recordTimes.clear();
                    recodeTreeMap.clear();
                    //按天整理录像时间段
                    for (QHVCNetGodSeesRecordTimeline item : arrRecordTimelines) {
                        insertRecordTime(recodeTreeMap, item);
                        recordTimes.add(new RecordTime(item.getStartMS(), (item.getStartMS() + item.getDurationMS())));
                    }
                    // This local value shadows the selectDate field; the field is set later by
                    // updateRecordTimeline.
                    long selectDate = System.currentTimeMillis();
                    if (timeInMillis != 0) {
                        selectDate = timeInMillis;
                    }
                    selectDate = MyUtils.dayBegin(selectDate);//当天零点的毫秒数
                    boolean find = false;
                    for (Map.Entry<Long, List<QHVCNetGodSeesRecordTimeline>> entry : recodeTreeMap.entrySet()) {
                        if (entry.getKey().equals(selectDate)) {
                            find = true;
                            break;
                        }
                    }

                    if (find) {
                        List<QHVCNetGodSeesRecordTimeline> list = recodeTreeMap.get(selectDate);
                        updateRecordTimeline(selectDate, list);
                        showSDTimeList(list);
                        // Start position. For today it is one hour before now; for a picked day it
                        // is that day's midnight minus one hour. Either is raised to the first
                        // segment's start when earlier. For example, now 15:00 with the first
                        // segment at 08:00 seeks to 14:00.
                        long lastSelectTime = System.currentTimeMillis() - 60 * 60 * 1000;
                        if (timeInMillis != 0) {
                            lastSelectTime = selectDate - 60 * 60 * 1000;
                        }
                        QHVCNetGodSeesRecordTimeline cache = list.get(0);
                        if (cache != null && lastSelectTime < cache.getStartMS()) {
                            lastSelectTime = cache.getStartMS();
                        }
                        // A start that falls before the day's midnight seeks to time 0 instead.
                        if (lastSelectTime >= selectDate) {
                            netVideoDeviceSeek(lastSelectTime, -1);
                            updateSDTimeListCheck(lastSelectTime);
                        } else {
                            netVideoDeviceSeek(0, -1);
                            updateSDTimeListCheck(0);
                        }
                    } else {
                        // When the chosen day has no recordings, the earliest recorded day is
                        // shown and playback seeks to its first segment.
                        Toast.makeText(LiveActivity.this, "当日无卡录信息，跳转至存在卡录信息的第一天", Toast.LENGTH_SHORT).show();
                        long time = recodeTreeMap.firstKey();
                        List<QHVCNetGodSeesRecordTimeline> list = recodeTreeMap.get(time);
                        updateRecordTimeline(time, list);
                        showSDTimeList(list);
                        netVideoDeviceSeek(list.get(0).getStartMS(), -1);
                        updateSDTimeListCheck(list.get(0).getStartMS());
                    }
                    // Shows the list, the menu and no mask, because recordings exist.
                    showSDRecordUI(true);
                } else {
                    Log.e("xx", "setOnGodSeesRecordTimelineListener 无卡录信息");
                    showSDRecordUI(false);
                }
            }
        });

        QHVCNetGodSees.setOnGodSeesRecordUpdateCurrentTimestampListener(mSessionId, new QHVCNetGodSees.OnGodSeesRecordUpdateCurrentTimestampListener() {

            private long lastUpdateTime = 0;
            private final long GAP = 1000;
            @Override
            public void onGodSeesRecordUpdateCurrentTimestamp(String sessionId, long utcMiles) {
                // Until updateRecordTimeline has set selectDate, timestamps are ignored, so the
                // ruler has no base to measure from.
                if (selectDate != 0) {
                    playPosition = utcMiles;
                    DateUtil.getStringByFormat(new Date(utcMiles), DATE_FORMAT_yyyy_MM_dd_HH_mm_ss);
                    if (isUpdateTimeline()) {
                        if (MyUtils.isSameDay(selectDate, utcMiles)) {
                            // Limits ruler moves to once per second however often the SDK reports.
                            if (System.currentTimeMillis() - lastUpdateTime > GAP/* 1s */) {
                                lastUpdateTime = System.currentTimeMillis();
                                // Seconds into the shown day; for example, 90 000 ms after
                                // selectDate gives 90.
                                long curSeconds = (utcMiles - selectDate) / 1000;
                                if (curSeconds >= 0 && curSeconds < 24 * 60 * 60) {
                                    trvTimeline.setCurrentTime((int) curSeconds);
                                    DateUtil.getStringByFormat(new Date(selectDate), DATE_FORMAT_yyyy_MM_dd);
                                } else {
                                    Log.e("xx", "invalid time pos = " + curSeconds);
                                }
                            }
                        } else {
                            // Playback has crossed into another day, so that day's parts are
                            // loaded and selectDate moves with them; a day with no entry is only
                            // logged.
                            long selectDayBegin = MyUtils.dayBegin(utcMiles);
                            List<QHVCNetGodSeesRecordTimeline> list = recodeTreeMap.get(selectDayBegin);
                            if (list != null) {
                                updateRecordTimeline(selectDayBegin, list);
                            } else {
                                Log.e("xx", "no data day=" + MyUtils.getTimeString(selectDayBegin));
                            }
                        }
                    }
                }
            }
        });

        //seek操作成功后回调
        QHVCNetGodSees.setOnGodSeesSeekCompleteListener(mSessionId,new QHVCNetGodSees.OnGodSeesSeekCompleteListener() {

            @Override
            public void onGodSeesSeekComplete(String sessionId) {
                LogUtils.e("zmy", "onGodSeesSeekComplete", sessionId);
            }

        });

        //录像播放完成回调
        QHVCNetGodSees.setOnGodSeesRecordPlayCompleteListener(mSessionId,new QHVCNetGodSees.OnGodSeesRecordPlayCompleteListener() {

            @Override
            public void onGodSeesRecordPlayComplete(String sessionId) {
                LogUtils.e("zmy", "onGodSeesRecordPlayComplete", sessionId);
            }
        });

        //异常回调
        QHVCNetGodSees.setOnGodSeesErrorListener(mSessionId, new QHVCNetGodSees.OnGodSeesErrorListener() {
            @Override
            public void onGodSeesError(String sessionId, int i) {
                LogUtils.e("zmy", "onGodSeesError", sessionId, i);
            }
        });

        //暂停回调
        QHVCNetGodSees.setOnGodSeesRecordPauseListener(mSessionId,new QHVCNetGodSees.OnGodSeesRecordPauseListener() {
            @Override
            public void onGodSeesRecordPause(String sessionId) {
                LogUtils.e("zmy", "onGodSeesRecordPause", sessionId);
            }
        });

        //恢复回调
        QHVCNetGodSees.setOnGodSeesRecordResumeListener(mSessionId,new QHVCNetGodSees.OnGodSeesRecordResumeListener() {
            @Override
            public void onGodSeesRecordResume(String sessionId) {
                LogUtils.e("zmy", "onGodSeesRecordResume", sessionId);
            }
        });
    }

    /**
     * Non-positive times, such as the 0 seek, leave the label unchanged.
     */
    private void setSDDateStr(long utcMiles) {
        if (utcMiles > 0) {
            String day = TimeUtils.millis2String(utcMiles, "yyyy/MM/dd");
            this.tv_sd_date.setText(day);
        }
    }

    private void setCloudDateStr(long utcMiles) {
        if (utcMiles > 0) {
            String day = TimeUtils.millis2String(utcMiles, "yyyy/MM/dd");
            this.tv_cloud_date.setText(day);
        }
    }

    /**
     * Created together with the activity; MyHandler holds it only weakly.
     */
    private MyHandler myHandler = new MyHandler(this);

    /**
     * On record tabs, shows either the list and the menu or the no-card state. The no-data mask
     * has no tap action, unlike the error mask.
     */
    private void showSDRecordUI(boolean hasData) {
        if (!isLiveType()) {
            layout_sd_data.setVisibility(hasData ? View.VISIBLE : View.GONE);
            layout_no_sd.setVisibility(hasData ? View.GONE : View.VISIBLE);
            layout_sd_video_menu.setVisibility(hasData ? View.VISIBLE : View.GONE);
            if (hasData) {
                layout_mask.setVisibility(View.GONE);
            } else {
                layout_mask.setVisibility(View.VISIBLE);
                iv_mask.setImageResource(R.mipmap.ic_no_sd);
                tv_mask.setText("未插入SD卡");
                tv_mask.setVisibility(View.VISIBLE);
                sk_loading.setVisibility(View.GONE);
                layout_mask.setOnClickListener(null);
            }
        }
    }

    /**
     * A long press sends Action 0 and sets the flag, so releasing the finger sends Action 2 for
     * the same direction. Devices without PTZ support get a toast and no command.
     */
    private void longClickPtzButton(int direction) {
        if (!CommonUtil.SHIX_isSupportPTZ()) {
            showToast(R.string.no_support_ptz);
            return;
        }
        //长按开始持续转动，松开时停止
        isSendPtzCotr = true;
        contrDevDee(0, direction);
    }

    /**
     * Returns true for every view, which consumes the long press, so no click with Action 1
     * follows it when the finger lifts.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.btnPtz_up:
            case R.id.btnPtz_up_land:
                longClickPtzButton(0);
                break;
            case R.id.btnPtz_right:
            case R.id.btnPtz_right_land:
                longClickPtzButton(2);
                break;
            case R.id.btnPtz_down:
            case R.id.btnPtz_down_land:
                longClickPtzButton(4);
                break;
            case R.id.btnPtz_left:
            case R.id.btnPtz_left_land:
                longClickPtzButton(6);
                break;
        }
        return true;
    }

}
