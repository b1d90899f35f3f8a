/*
 * Lets the user mark one rectangular detection area over the live feed of the currently selected
 * camera and saves it to the device as the "DetectArea" property. An existing area arrives as a
 * JSON array in the "data" extra, is parsed in initData and drawn once the AreaView is attached. A
 * live session is opened in onResume and destroyed in onPause, and its callbacks show or hide a
 * mask over the video. On save, the area's percent values are built into escaped JSON and sent to
 * the device; on success the unescaped JSON becomes the activity result, but the screen stays open
 * until the user leaves.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.qiotlink.bean.RateModel;
import com.qihoo.qiotlink.manager.QVSSDKManager;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.view.QHVCTextureView;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.DevicePropertyUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;
import com.elneren.shixipc.view.areaview.AreaView;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加关怀感应区
 */
public class SmartCareAreaAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that start passes to startActivityForResult; the caller matches its
     * onActivityResult against this value to pick up the saved area.
     */
    public static final int REQUEST_CODE = 0x207f;

    public View btn_delete;
    public View btn_add;
    public TextView tv_save;
    public AreaView mAreaView;
    public QHVCTextureView playView;
    public IQHVCPlayerAdvanced mQhvcPlayer;
    public String mSessionId;
    private View layout_mask;
    private ImageView iv_mask;
    private TextView tv_mask;
    private SpinKitView sk_loading;
    /**
     * Raw JSON from the "data" extra, expected as an array whose first object holds x1, y1, x2 and
     * y2; it may be null if the caller passed none.
     */
    public String xyJson;

    /**
     * The result intent set after a successful save carries the same "data" key, holding the area
     * JSON in the format that initData reads back.
     */
    public static void start(Activity activity, String xyJson) {
        Intent intent = new Intent(activity, SmartCareAreaAddActivity.class);
        intent.putExtra("data", xyJson);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen and landscape are applied before setContentView, so the layout is inflated
        // for the landscape video view.
        ScreenUtils.setFullScreen(this);
        ScreenUtils.setLandscape(this);
        setContentView(R.layout.activity_smart_care_area_add);
        ImmersionBar.with(this).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();

        xyJson = getIntent().getStringExtra("data");
        findView();
        // initData uses mAreaView, so findView must run first.
        initData();
    }

    /**
     * Only the first object of the array is used; missing keys make optDouble return NaN, and a
     * null or malformed string ends in the JSONException catch with no area drawn.
     */
    private void initData() {
        LogUtils.d(xyJson);
        try {
            JSONArray json = new JSONArray(xyJson);
            // An empty array returns early, leaving the view with no preset highlight.
            if (json.length() <= 0) return;
            JSONObject data = json.getJSONObject(0);
            double x1 = data.optDouble("x1");
            double y1 = data.optDouble("y1");
            double x2 = data.optDouble("x2");
            double y2 = data.optDouble("y2");
            // Deferred through post so the highlight is set once the view is attached, rather than
            // during onCreate.
            mAreaView.post(() -> mAreaView.setHighlightArea(x1, y1, x2, y2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        findViewById(R.id.back).setOnClickListener(this);

        playView = findViewById(R.id.textureView);
        mAreaView = findViewById(R.id.areaView);
        btn_delete = findViewById(R.id.btn_delete);
        btn_add = findViewById(R.id.btn_add);
        tv_save = findViewById(R.id.tv_save);

        btn_delete.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        tv_save.setOnClickListener(this);

        layout_mask = findViewById(R.id.layout_mask);
        iv_mask = findViewById(R.id.iv_mask);
        tv_mask = findViewById(R.id.tv_mask);
        sk_loading = findViewById(R.id.sk_loading);

        // Any area change by the user enables Save; it is disabled again after a successful save.
        mAreaView.setOnAreaListener(rect -> tv_save.setEnabled(true));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh session is created on every resume and destroyed in onPause, so returning from
        // the background reconnects the stream.
        createSession();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mSessionId != null) {
                // The destroy result is ignored; the session id is replaced on the next resume
                // anyway.
                QVSSDKManager.getInstance().destorySession(mSessionId, result -> {
                });
            }
            if (null != playView) {
                playView.pauseSurface();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createSession() {
        // The session id is the current time in milliseconds, so each resume gets a new id.
        mSessionId = String.valueOf(System.currentTimeMillis());
        QVSSDKManager.getInstance().createSession(this, SystemValue.qhCameraModelNow.getProduct_key(), SystemValue.qhCameraModelNow.getDevice_name(), mSessionId, SessionType.LIVE, playView, new HashMap<>(), new QVSPlayCallbackAdapter() {
            @Override
            public void onPlayerPrepared(@NotNull String sessionId, @NotNull IQHVCPlayerAdvanced qhvcPlayerAdvanced) {
                // Playback starts as soon as the player is prepared, with no user action.
                qhvcPlayerAdvanced.start();
            }

            @Override
            public void onPlayerNetRateChanged(@NotNull String sessionId, @NotNull RateModel rateModel) {
                super.onPlayerNetRateChanged(sessionId, rateModel);
            }

            @Override
            public void onVideoSizeChanged(@NotNull String sessionId, @NotNull IQHVCPlayerAdvanced qhvcPlayerAdvanced, float v, float v1) {
                super.onVideoSizeChanged(sessionId, qhvcPlayerAdvanced, v, v1);
                if (null != playView) {
                    // The texture view is resized to the ratio of the two reported size values,
                    // for example 1920 and 1080 give about 1.78.
                    playView.setVideoRatio(v / v1);
                }
            }

            @Override
            public void onSuccess(String sessionId, IQHVCPlayerAdvanced qhvcPlayer, QHVCSdkValue sdkValue) {
                LogUtils.e("zmy.onSuccess");
                // The player is kept in a field and muted, because this screen only needs the
                // picture.
                mQhvcPlayer = qhvcPlayer;
                qhvcPlayer.setMute(true);
            }

            @Override
            public void onPullDataStreamSuccess(@NotNull String sessionId) {
                super.onPullDataStreamSuccess(sessionId);
                LogUtils.e("zmy.onPullDataStreamSuccess");
                // The loading mask is hidden only once stream data actually arrives, not when the
                // session is created.
                if (null != layout_mask) {
                    layout_mask.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStartServiceFail(@NotNull String sessionId, int errorCode, @NotNull String errorMsg, @Nullable Throwable throwable) {
                super.onStartServiceFail(sessionId, errorCode, errorMsg, throwable);
                LogUtils.e("zmy.onStartServiceFail", errorCode, errorMsg);
            }

            @Override
            public void onPullDataStreamFail(@NotNull String sessionId, int errorCode, @NotNull String errorMsg, @Nullable Throwable throwable) {
                super.onPullDataStreamFail(sessionId, errorCode, errorMsg, throwable);
                LogUtils.e("zmy.onPullDataStreamFail", errorCode, errorMsg);
            }

            @Override
            public void onCreatePlayerFail(@NotNull String sessionId, int errorCode, @NotNull String errorMsg, @Nullable Throwable throwable) {
                super.onCreatePlayerFail(sessionId, errorCode, errorMsg, throwable);
                LogUtils.e("zmy.onCreatePlayerFail", errorCode, errorMsg);
            }


            @Override
            public void onFail(@NotNull String sessionId, int errorCode, @NotNull String errorMsg, @Nullable Throwable throwable) {
                super.onFail(sessionId, errorCode, errorMsg, throwable);
                LogUtils.e("zmy.onFail", errorCode, errorMsg);
                // View changes are posted to the UI thread because the failure callback is not
                // assumed to run on it.
                runOnUiThread(() -> {
                    if (null != layout_mask) {
                        layout_mask.setVisibility(View.VISIBLE);
                        iv_mask.setImageResource(R.mipmap.ic_live_device_off);
                        tv_mask.setVisibility(View.VISIBLE);
                        sk_loading.setVisibility(View.GONE);
                        // Tapping the mask retries by opening a new session with a new id.
                        layout_mask.setOnClickListener(v -> createSession());
                    }
                });
            }
        });
        if (null != playView) {
            // Resumes the surface that onPause paused, after the new session has been attached to
            // it.
            playView.resumeSurface();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.btn_delete:
                // Delete hides the highlight and enables Save, so the removal can be written to
                // the device.
                mAreaView.setHighlightShow(false);
                tv_save.setEnabled(true);
                break;

            case R.id.btn_add:
                // When checkArea reports the limit is reached, a toast is shown and no new area is
                // created.
                if (mAreaView.checkArea()) {
                    Toast.makeText(this, getString(R.string.area_set_count_max), Toast.LENGTH_SHORT).show();
                } else {
                    mAreaView.resetHighlightArea();
                    tv_save.setEnabled(true);
                }
                break;

            case R.id.tv_save:
                String[] ps = mAreaView.getHighlightAreaPercent();
                // The quotes are written as backslash-escaped quotes, because parm2JsonStr embeds
                // this string inside another JSON value; for percents 0.1, 0.2, 0.5 and 0.6 the
                // text is [{\"x1\":0.1,\"y1\":0.2,\"x2\":0.5,\"y2\":0.6}].
                String data = new StringBuffer()
                        .append("[{")
                        .append("\\\"x1\\\"")
                        .append(":").append(ps[0])
                        .append(",")
                        .append("\\\"y1\\\"")
                        .append(":").append(ps[1])
                        .append(",")
                        .append("\\\"x2\\\"")
                        .append(":").append(ps[2])
                        .append(",")
                        .append("\\\"y2\\\"")
                        .append(":").append(ps[3])
                        .append("}]")
                        .toString();
                setAlarmParm(data);
                break;
        }
    }

    /**
     * Only sets the result; the activity does not finish, so the result reaches the caller when
     * the user goes back.
     */
    private void setAreaResult(Intent intent) {
        setResult(RESULT_OK, intent);
    }

    private void setAlarmParm(String data) {
        // The area string is wrapped as the value of the "DetectArea" property before it is sent
        // to the current camera.
        String value = DevicePropertyUtils.parm2JsonStr("DetectArea", data);
        DevicePropertyUtils.setDeviceProperty(SystemValue.qhCameraModelNow, value, new DevicePropertyUtils.IDevicePropertyListener<String>() {
            @Override
            public void onStart() {
                // The progress dialog is shown in onStart and dismissed in onEnd, which bracket
                // the property request.
                ProgressDialogUtlis.getInstance().show(SmartCareAreaAddActivity.this);
            }

            @Override
            public void onEnd() {
                ProgressDialogUtlis.getInstance().dismiss();
            }

            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    if (code == 0) {
                        // The regex removes every backslash, so the example above becomes
                        // [{"x1":0.1,"y1":0.2,"x2":0.5,"y2":0.6}], the plain form that initData
                        // parses.
                        setAreaResult(new Intent().putExtra("data", data.replaceAll("\\\\", "")));
                        Toast.makeText(SmartCareAreaAddActivity.this, getString(R.string.save_ok), Toast.LENGTH_SHORT).show();
                        // Save stays disabled until the next area change, so the same area is not
                        // sent twice.
                        tv_save.setEnabled(false);
                    } else {
                        // A non-zero code shows the server's "msg" text and leaves Save enabled so
                        // the user can retry.
                        Toast.makeText(SmartCareAreaAddActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // An unparsable response is only logged, so neither the result nor the Save
                    // button changes.
                    e.printStackTrace();
                }
            }
        });
    }
}
