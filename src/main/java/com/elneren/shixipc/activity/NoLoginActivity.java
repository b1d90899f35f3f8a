/*
 * Entry screen for a user who is not logged in, offering login and register through the Qihoo
 * account SDK UI, both started with request code 162. A non-cancelled 162 result posts to
 * mHandler. The handler reads the stored account, writes its Q and T tokens into SystemValue,
 * refreshes the account, and on success opens NUIMainActivity and finishes. An optional "msg"
 * extra is shown as a toast shortly after the screen appears.
 */
package com.elneren.shixipc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.ui.AddAccountsUtils;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.qihoo.IntentAdapter;
import com.elneren.shixipc.qihoo.MainAccountListener;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;

public class NoLoginActivity extends BaseActivity {

    /**
     * Log tag for the account SDK result messages below.
     */
    private static final String TAG = "QucSdk";

    /**
     * Handles every message the same way and ignores the what value. With no stored account it
     * reopens the login page. The tokens are written before refreshAccount runs. If the refresh
     * fails, nothing happens and the user stays on this screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //刷新 当前用户信息
            //读取本地存储好的信息
            QihooAccount account = ManageLogin.get(NoLoginActivity.this);
            if (account == null) {
                //没账号
                toAccountLoginPage();
                return;
            }
            //写入本次token
            SystemValue.qiHooQ = account.mQ;
            SystemValue.qiHooT = account.mT;
            //刷新 当前账号信息
            MyUtils.refreshAccount(NoLoginActivity.this, account, success -> {
                if (success) {
                    //刷新成功
                    SystemValue.isFirstRestart = 1;
                    Intent intent = new Intent(NoLoginActivity.this, NUIMainActivity.class);
                    startActivity(intent);
                    NoLoginActivity.this.finish();
                }
            });
        }
    };

    /**
     * Passes an empty message, which TextUtils.isEmpty treats as none, so no toast is shown.
     */
    public static void start(Context context) {
        start(context, "");
    }

    public static void start(Context context, String des) {
        Intent intent = new Intent(context, NoLoginActivity.class);
        intent.putExtra("msg", des);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
        setContentView(R.layout.activity_no_login);
        initView();

        final String msg = getIntent().getStringExtra("msg");
        // The 300 ms delay lets the layout draw first. The isFinishing check skips the toast if
        // the screen is closing by then.
        if (!TextUtils.isEmpty(msg)) {
            //等界面绘制完成后在显示
            new Handler().postDelayed(() -> {
                if (!isFinishing()) {
                    showToast(msg);
                }
            }, 300);

        }
    }

    private void initView() {
        //账号登录
        findViewById(R.id.tv_login).setOnClickListener(v -> {
            //调用账号登录界面
            toAccountLoginPage();
        });
        //账号注册
        findViewById(R.id.tv_register).setOnClickListener(v -> {
            //调用手机注册界面
            toAccountRegisterPage();
        });
    }



    /**
     * Uses request code 162, the same as login, so a finished registration takes the same path
     * into mHandler.
     */
    private void toAccountRegisterPage() {
        AddAccountsUtils.startMobileRegister(this, IntentAdapter.getInitParams(this)
                .isFullScreen(true).build(), new MainAccountListener(), 162);
    }

    /**
     * When the all-login-types flag is true, the protocol checkbox, the other-login button and the
     * register button are hidden. The voice-code option follows IntentAdapter's setting.
     */
    public void toAccountLoginPage() {
        boolean mVoiceCodeEnable = IntentAdapter.getVoiceEnable(this);
        boolean isAllOpenLoginType = IntentAdapter.getOSLoginType(this);
        AddAccountsUtils.startPhonePwdLogin(this, IntentAdapter.getInitParams(this)
                .showProtocolCheckboxPhonePwd(!isAllOpenLoginType).showOtherLoginBtn(!isAllOpenLoginType)
                .hideRegisterBtn(isAllOpenLoginType).isFullScreen(true).accountLoginTitle("账号登录").enableVoiceVerifyCode(mVoiceCodeEnable)
                .setLicenseAndPrivacyUrl(null, null, "www.baidu.com").build(), new MainAccountListener(), 162);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode:" + requestCode + "  resultCode:" + resultCode);
        switch (requestCode) {
            case 161:
                if (resultCode == RESULT_CANCELED) {//取消
                    Log.d(TAG, "onActivityResult: 帐号登录取消");
                    finish();
                    return;
                }
                QihooAccount account = data.getParcelableExtra("data");
                break;
            case 162:
                if (resultCode == RESULT_CANCELED) {//取消
                    Log.d(TAG, "onActivityResult: 帐号登录取消");
                    finish();
                    return;
                }
                mHandler.sendEmptyMessage(1);
                break;
            case 194:
                if (resultCode == RESULT_CANCELED) {//取消
                    Log.d(TAG, "onActivityResult: 邮箱注册取消");
                }
                break;
            case 193:
                if (resultCode == RESULT_CANCELED) {//取消
                    Log.d(TAG, "onActivityResult: 手机号注册取消");
                }
                break;
            case 164:
                if (resultCode == RESULT_CANCELED) {//取消
                    Log.d(TAG, "onActivityResult: 第三方登录取消");
                    finish();
                }
                break;
            case 163:
                if (resultCode == RESULT_CANCELED) {//取消
                    Log.d(TAG, "onActivityResult: 被动登录取消");
                    finish();
                }
                break;
            case 177:
                if (resultCode == RESULT_CANCELED) {//取消
                    Log.d(TAG, "onActivityResult: 放弃绑定手机号，将无法评论/收藏/...");
                }
                break;
            case 209:
                // Both a RESULT_OK and a non-null intent are required before any extra is read.
                if (resultCode == RESULT_OK && data != null) {
                    boolean isLogout = data.getBooleanExtra("qihoo_account_setting_logout", false);
                    if (isLogout) {
                        ManageLogin.clear(this);
                        if (data.getBooleanExtra("qihoo_account_setting_account_close", false)) {
                            Toast.makeText(this, "帐号注销了", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        account = data.getParcelableExtra("data");
                        MyUtils.refreshAccount(this, account, null);
                    }
                }
                break;
            case 12345:
                Log.e("xx", "resultCode:"+resultCode);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
