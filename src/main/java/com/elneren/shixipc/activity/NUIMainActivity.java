/*
 * Hosts the camera list and message fragments in one container, with the account page as a
 * separate layout shown in place of that container. On a fresh start both fragments are added with
 * the message page hidden. After recreation the restored ones are found by tag instead. Tab and
 * account clicks all go through onClick. Logging out and closing the account both wait for the
 * cloud through LogoutCallback, which ends in toNoLogin. A logout reported by the account-setting
 * page ends there directly.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.MyUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;
import com.qihoo360.accounts.userinfo.settings.QihooAccountSettingUtils;

import org.json.JSONObject;

/**
 * The main screen: the camera list, the messages, and the account page (nickname, account
 * settings, update check, log out, close the account).
 */
public class NUIMainActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_ACCOUNT_SETTING = 209;
    private FragmentCameraList fragmentCameraList;
    private FragmentAlarm fragmentAlarm;
    private View layout_me;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nui_main);
        ImmersionBar.with(this).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        // Only a fresh start adds the fragments. After recreation the fragment manager has
        // restored them, so they are looked up by the same tags, and adding again would put a
        // second copy of each in fl_content.
        if (savedInstanceState == null) {
            fragmentCameraList = new FragmentCameraList();
            fragmentAlarm = new FragmentAlarm();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, fragmentCameraList, "camera_list")
                    .add(R.id.fl_content, fragmentAlarm, "alarm")
                    .hide(fragmentAlarm)
                    .commitNow();
        } else {
            fragmentCameraList = (FragmentCameraList) getSupportFragmentManager().findFragmentByTag("camera_list");
            fragmentAlarm = (FragmentAlarm) getSupportFragmentManager().findFragmentByTag("alarm");
        }
        layout_me = findViewById(R.id.layout_me);
        // One listener serves the three tabs and the five account-page entries, and onClick tells
        // them apart by id.
        for (int id : new int[]{R.id.tv_tab_camera, R.id.tv_tab_msg, R.id.tv_tab_me, R.id.tv_nickname,
                R.id.tv_account_setting, R.id.tv_check_version, R.id.tv_logout, R.id.tv_cancel_account}) {
            findViewById(id).setOnClickListener(this);
        }
        showTab(R.id.tv_tab_camera);
        MyUtils.checkVersion(this, true, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // a tapped push notification opens the messages
        if (SystemValue.isStartMsgPage) {
            // The flag is cleared before switching so it acts once. onResume runs on every return,
            // so a flag left set would keep forcing the messages tab.
            SystemValue.isStartMsgPage = false;
            showTab(R.id.tv_tab_msg);
        }
        ((TextView) findViewById(R.id.tv_nickname)).setText(MyUtils.getNickName(ManageLogin.get(this)));
    }

    /**
     * Only the camera id selects the list, so both the message and account tabs show fragmentAlarm
     * and hide the list. On the account tab the whole container is gone and layout_me is shown
     * instead. commitNow applies the swap before returning, and exactly one tab view ends
     * selected.
     */
    private void showTab(int tabId) {
        getSupportFragmentManager().beginTransaction()
                .show(tabId == R.id.tv_tab_camera ? fragmentCameraList : fragmentAlarm)
                .hide(tabId == R.id.tv_tab_camera ? fragmentAlarm : fragmentCameraList)
                .commitNow();
        findViewById(R.id.fl_content).setVisibility(tabId == R.id.tv_tab_me ? View.GONE : View.VISIBLE);
        layout_me.setVisibility(tabId == R.id.tv_tab_me ? View.VISIBLE : View.GONE);
        for (int id : new int[]{R.id.tv_tab_camera, R.id.tv_tab_msg, R.id.tv_tab_me}) {
            findViewById(id).setSelected(id == tabId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_camera || id == R.id.tv_tab_msg || id == R.id.tv_tab_me) {
            showTab(id);
        } else if (id == R.id.tv_nickname) {
            UserEditNameActivity.start(this);
        } else if (id == R.id.tv_account_setting) {
            QihooAccountSettingUtils.toQihooAccountSettingPage(this, ManageLogin.get(this),
                    QihooAccountSettingUtils.getDefaultSettingsList(), REQUEST_ACCOUNT_SETTING);
        } else if (id == R.id.tv_check_version) {
            MyUtils.checkVersion(this, false, null);
        } else if (id == R.id.tv_logout) {
            // Both dialogs call the cloud only when confirmed, and both share LogoutCallback, so
            // either one reaches the login screen only after a code 0 reply.
            DialogUtils.showConfirmDialog(this, "确定退出登录吗？", o ->
                    QilManager.getInstance().logoutWithQTModeCompletionCallback(new LogoutCallback()));
        } else if (id == R.id.tv_cancel_account) {
            DialogUtils.showCancelAccountDialog(this, o ->
                    QilManager.getInstance().accoutDeleteWithCompletionCallback(new LogoutCallback()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results of the account-setting page with RESULT_OK and data count. Its logout flag
        // goes straight to toNoLogin without calling the cloud. Otherwise the returned "data"
        // refreshes the account, and the nickname is rewritten on the UI thread.
        if (requestCode == REQUEST_ACCOUNT_SETTING && resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("qihoo_account_setting_logout", false)) {
                toNoLogin();
            } else {
                MyUtils.refreshAccount(this, data.getParcelableExtra("data"), ok -> ThreadUtils.runOnUiThread(() ->
                        ((TextView) findViewById(R.id.tv_nickname)).setText(MyUtils.getNickName(ManageLogin.get(this)))));
            }
        }
    }

    /** Forgets the account and its cameras and goes back to the login screen. */
    private void toNoLogin() {
        // The camera list and stored login are cleared before the login screen starts, and finish
        // then removes this screen from the back stack.
        SystemValue.qhCameraList.clear();
        ManageLogin.clear(this);
        NoLoginActivity.start(this);
        finish();
    }

    /** Logging out and closing the account end on the login screen once the cloud agrees. */
    private class LogoutCallback implements MyCallBack {
        @Override
        public void onLoadingBefore(Request request) {
        }

        @Override
        public void onSuccess(String result) {
            // The reply is parsed before posting to the UI thread. A reply that is not JSON is
            // only printed and the user sees nothing.
            try {
                JSONObject json = new JSONObject(result);
                ThreadUtils.runOnUiThread(() -> {
                    if (json.optInt("code") == 0) {
                        toNoLogin();
                    } else {
                        showToast(json.optString("msg"));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Request request, Exception e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null on.
            ThreadUtils.runOnUiThread(() -> showToast(String.valueOf(e.getMessage())));
        }

        @Override
        public void onError(String error) {
            ThreadUtils.runOnUiThread(() -> showToast(error));
        }
    }
}
