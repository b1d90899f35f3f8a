/*
 * Checks and runs a firmware upgrade for the current camera through QilManager. initData asks for
 * the OTA version and sets mIsUpgrade, which decides whether the single button starts an upgrade
 * or checks again. startUpdate asks for confirmation and sends the upgrade request; code 0 starts
 * updateProgress. updateProgress polls every 3 s and sets the button text, its enabled state and
 * the progress bar. After a successful upgrade it calls initData(false) to refresh quietly.
 * initData also starts polling when the device reports an upgrade already running.
 */
package com.elneren.shixipc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.elneren.shixipc.utils.ProgressDialogUtlis;

import org.json.JSONObject;

public class FotaActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_fota_title, tv_fota_content;
    private ProgressBar progress_bar;
    private Button button;
    private TextView tv_title;
    /**
     * True when the last version check found a newer version. A reported success clears it. It
     * decides what clickButton does.
     */
    public boolean mIsUpgrade;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fota);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        findView();
        // The first check shows its result as a toast as well as on screen.
        initData(true);
    }

    private void findView() {
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.fota_update);

        tv_fota_title = findViewById(R.id.tv_fota_title);
        tv_fota_content = findViewById(R.id.tv_fota_content);

        progress_bar = findViewById(R.id.progress_bar);

        button = findViewById(R.id.button);

        findViewById(R.id.back).setOnClickListener(this);
        button.setOnClickListener(this);
    }

    /**
     * isShowToast is false only for the refresh after a successful upgrade, so that the success
     * toast is not followed by a second one.
     */
    private void initData(boolean isShowToast) {
        QilManager.getInstance().checkOTAVersionWithProductkey(SystemValue.qhCameraModelNow.getProduct_key(),
                SystemValue.qhCameraModelNow.getDevice_name(), new MyCallBack() {
                    @Override
                    public void onLoadingBefore(Request request) {
                        ProgressDialogUtlis.getInstance().show(FotaActivity.this, "正在检测...");
                    }

                    @Override
                    public void onSuccess(String param) {
                        ProgressDialogUtlis.getInstance().dismiss();
                        LogUtils.d("fota", param);
                        // Without a "data" object the reply changes nothing on screen; only the
                        // progress dialog is closed.
                        JSONObject jsonObject = JsonUtils.getJSONObject(param, "data", null);
                        if (jsonObject != null) {
                            // A missing upgrade field counts as 0, which means the firmware is
                            // treated as up to date.
                            int upgrade = JsonUtils.getInt(jsonObject, "upgrade", 0);
                            String current_version = JsonUtils.getString(jsonObject, "current_version");
                            int is_upgrading = JsonUtils.getInt(jsonObject, "is_upgrading");

                            if (upgrade == 1) {
                                mIsUpgrade = true;
                                String version = JsonUtils.getString(jsonObject, "version");
                                String descriptions = JsonUtils.getString(jsonObject, "descriptions");
                                tv_fota_title.setText(getString(R.string.fota_update_new_v));
                                String content = "当前版本号：" + current_version;
                                content += "\n最新版本号：" + version;
                                content += "\n新固件描述：" + descriptions;
                                tv_fota_content.setText(content);
                                button.setText(getString(R.string.fota_start_update));
                                if (isShowToast) {
                                    ToastUtils.showShort(R.string.fota_update_new_v);
                                }
                            } else {
                                mIsUpgrade = false;
                                tv_fota_title.setText(getString(R.string.fota_update_new2));
                                tv_fota_content.setText("版本号：" + current_version);
                                button.setText(getString(R.string.start_check_fota));
                                if (isShowToast) {
                                    ToastUtils.showShort(R.string.fota_update_new2);
                                }
                            }

                            // An upgrade already running overrides the button set above: it is
                            // disabled, shows the upgrading text, and polling starts.
                            if (is_upgrading == 1) {
                                button.setEnabled(false);
                                button.setText("升级中");
                                updateProgress();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        ProgressDialogUtlis.getInstance().dismiss();
                    }

                    @Override
                    public void onError(String error) {
                        ProgressDialogUtlis.getInstance().dismiss();
                    }
                });

    }

    @Override
    public void onClick(View view) {
        if (ContentCommon.ISVISI) {
            // Vibrates for 10 ms on each click while ContentCommon.ISVISI is set.
            CommonUtil.Vibrate(this, 10L);
        }
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.button:
                clickButton();
                break;
        }
    }

    private void clickButton() {
        // With a newer version known, the button starts the upgrade; otherwise it runs a new check
        // that shows a toast.
        if (mIsUpgrade) {
            startUpdate();
        } else {
            initData(true);
        }
    }

    private void startUpdate() {
        DialogUtils.showConfirmDialog(this, "固件升级", "确定是否升级固件？",
                value -> {
                    QilManager.getInstance().otaUpgradeVersionWithProductkey(SystemValue.qhCameraModelNow.getProduct_key(),
                            SystemValue.qhCameraModelNow.getDevice_name(), "default", new MyCallBack() {
                                @Override
                                public void onSuccess(String param) {
                                    LogUtils.d("固件升级", param);
                                    try {
                                        JSONObject jsonObject = new JSONObject(param);
                                        int code = jsonObject.optInt("code");
                                        // Code 0 starts polling. Any other code shows the reply's
                                        // msg. Network failures and errors in this request show
                                        // nothing.
                                        if (code == 0) {
                                            updateProgress();
                                        } else {
                                            ToastUtils.showShort(jsonObject.optString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Request request, Exception e) {

                                }

                                @Override
                                public void onError(String error) {

                                }

                                @Override
                                public void onLoadingBefore(Request request) {

                                }
                            });
                });
    }

    /**
     * Queries the upgrade state once and keeps re-querying while the state is 1, 2 or 4, and after
     * a request that failed on the way. States 0, 3 and 5, unknown states, a non-zero code, error
     * replies and parse errors all stop the polling.
     */
    private void updateProgress() {
        QilManager.getInstance().otaUpgradeProgressWithProductkey(SystemValue.qhCameraModelNow.getProduct_key(),
                SystemValue.qhCameraModelNow.getDevice_name(), new MyCallBack() {
                    @Override
                    public void onSuccess(String param) {
                        LogUtils.d("固件更新进度", param);
                        try {
                            JSONObject jsonObject = new JSONObject(param);
                            int code = jsonObject.optInt("code");
                            boolean isQueryProgress = false;
                            if (code == 0) {
                                JSONObject object = jsonObject.optJSONObject("data");
                                int progress = object.optInt("progress");
                                /**
                                 * 0:升级成功，1:等待设备拉取配置，2:设备已拉取配置
                                 * 3:固件下载失败， 4:升级中， 此时 percent 字段为进度
                                 * 5:升级失败
                                 */
                                if (progress == 0) {
                                    // States 0, 3 and 5 re-enable the button. On 0, mIsUpgrade is
                                    // cleared and initData(false) reloads the version text.
                                    button.setEnabled(true);
                                    button.setText("升级成功");
                                    mIsUpgrade = false;
                                    ToastUtils.showShort("升级成功");
                                    //刷新界面 不显示toast
                                    initData(false);
                                } else if (progress == 1) {
                                    isQueryProgress = true;
                                    button.setEnabled(false);
                                    button.setText("等待设备拉取配置...");
                                } else if (progress == 2) {
                                    isQueryProgress = true;
                                    button.setEnabled(false);
                                    button.setText("设备已拉取配置...");
                                } else if (progress == 3) {
                                    // mIsUpgrade is still true here, so tapping "retry" goes
                                    // through clickButton to startUpdate and asks again for
                                    // confirmation.
                                    button.setEnabled(true);
                                    button.setText("固件下载失败，点击重试");
                                } else if (progress == 4) {
                                    isQueryProgress = true;
                                    button.setEnabled(false);
                                    button.setText("升级中");
                                    // percent goes straight to the progress bar, whose maximum is
                                    // set by the layout.
                                    int percent = object.optInt("percent");
                                    progress_bar.setProgress(percent);
                                } else if (progress == 5) {
                                    button.setEnabled(true);
                                    button.setText("升级失败，点击重试");
                                }

                                // Polls every 3000 ms on the main thread. Each reply decides
                                // whether another query is scheduled; a closed screen asks no more.
                                if (isQueryProgress) {
                                    //3秒后再次查询进度
                                    ThreadUtils.getMainHandler().postDelayed(() -> {
                                        if (!isFinishing()) {
                                            updateProgress();
                                        }
                                    }, 3000);
                                }
                            } else {
                                // A non-zero code shows the server message, and no further query
                                // is scheduled.
                                ToastUtils.showShort(jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        // The network let this query down; the next one goes in 3 s as above.
                        ThreadUtils.getMainHandler().postDelayed(() -> {
                            if (!isFinishing()) {
                                updateProgress();
                            }
                        }, 3000);
                    }

                    @Override
                    public void onError(String error) {

                    }

                    @Override
                    public void onLoadingBefore(Request request) {

                    }
                });
    }
}
