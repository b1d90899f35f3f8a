/*
 * Launch screen that logs a hash of the app's signing certificates, requires privacy consent on
 * first run, and then sends the user to the login page or the main screen. With no stored account,
 * it opens the login page after a 1500 ms delay. With a stored account, a background thread sets
 * up the native networking layer and waits, then posts to mHandler on the main thread. The handler
 * copies the account tokens into SystemValue and refreshes the account, and opens NUIMainActivity
 * only if the refresh succeeds. onActivityResult handles the account screens' results, mostly by
 * finishing on cancel.
 */
package com.elneren.shixipc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.qihoo360.accounts.QihooAccount;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.elneren.shixipc.system.ContentCommon;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.CommonUtil;
import com.elneren.shixipc.utils.DialogUtils;
import com.elneren.shixipc.utils.MyUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import object.p2pipcam.nativecaller.NativeCaller;

public class SplashActivity extends BaseActivity {
    public String pwd;
    private SharedPreferences preSHIX;
    private TextView tv12;
    private static final String TAG = "QucSdk";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.file("Login", "启动APP");
        ImmersionBar.with(this).init();
        // For each signing certificate of the package chosen by app flavor, logs a Base64 SHA
        // digest under "KeyHash:"; a missing package or algorithm is silently skipped.
        try {
            String pkg;
            if (MyUtils.isHslApp()) {
                pkg = "shix.vi.camera";
            } else if (MyUtils.isLxwlApp()) {
                pkg = "shix.vi.camera_lxwl";
            } else {
                pkg = "shix.vi.camera_nabao";
            }
            PackageInfo info = getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (NoSuchAlgorithmException e) {
        }

        setContentView(R.layout.activity_splash);
        // Holds the saved login password under "loginpwd"; pwd becomes an empty string when none
        // was stored.
        preSHIX = getSharedPreferences(ContentCommon.SHIXLOGUSERPWD, Context.MODE_PRIVATE);
        tv12 = (TextView) findViewById(R.id.tv12);
        tv12.setText("V: 3.5.1217.20211202");
        pwd = preSHIX.getString("loginpwd", "");

        // Until the user accepts the privacy dialog once, startup waits on it; declining finishes
        // the activity, and accepting stores the flag so later launches go straight to start.
        if (!SPUtils.getInstance("privacySP").getBoolean("privacy_is_ok")) {
            DialogUtils.showPrivacyDialog(this, new DialogUtils.OnDialogListener() {
                @Override
                public void onConfirm(Object object) {
                    SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
                    // The SDKs are initialized only after consent on this path, and before start
                    // uses the account and native layers.
                    CrashApplication.getInstance().initSDK();
                    start();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        } else {
            start();
        }

    }

    /**
     * Runs on the main thread; any message, whatever its what value, triggers the same account
     * check.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The account is read again here, so an account cleared after start was called leads
            // to the login page instead.
            QihooAccount mAccount = ManageLogin.get(SplashActivity.this);
            if (mAccount != null) {
                SystemValue.qiHooQ = mAccount.mQ;
                SystemValue.qiHooT = mAccount.mT;

                CommonUtil.Log(1, "2mAccount loaded");

                // Only a true result opens the main screen and finishes; on false the splash stays
                // as it is.
                MyUtils.refreshAccount(SplashActivity.this, mAccount, bo -> {
                    if (bo) {
                        SystemValue.isFirstRestart = 1;
                        Intent intent = new Intent(SplashActivity.this, NUIMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                toAccountLoginPage(0);
            }
        }
    };

    private void start() {
        QihooAccount mAccount = ManageLogin.get(this);
        if (mAccount == null) {
            LogUtils.file("Login", "本地无账户信息");
            // With no account, the login page opens after 1500 ms, so the splash stays visible for
            // at least that long.
            toAccountLoginPage(1500);
        } else {
            LogUtils.file("Login", "本地有账户信息");
            // Native setup and the network check run off the main thread, and the UI work is
            // handed back through mHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        NativeCaller.PPPPInitial("test");
                        Log.d("test-server", "SystemValue.SystemSerVer");
                        NativeCaller.Init();
                        long l = new Date().getTime();
                        NativeCaller.PPPPNetworkDetect();
                        // If the network check took 1500 ms or less, a further full 1500 ms sleep
                        // follows; a 200 ms check gives about 1700 ms in total, while a 2000 ms
                        // check adds no sleep.
                        if (new Date().getTime() - l <= 1500) {
                            Thread.sleep(1500);
                        }
                        Message message = new Message();
                        // Any exception in the block skips this message, so the screen neither
                        // moves on nor shows an error.
                        mHandler.sendMessage(message);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    /**
     * The delay is in milliseconds; the login page is opened and this activity finished together,
     * so back does not return to the splash.
     */
    public void toAccountLoginPage(long delay) {
        new Handler().postDelayed(() -> {
            NoLoginActivity.start(this);
            finish();
        }, delay);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: requestCode:" + requestCode + "  resultCode:" + resultCode);
        QihooAccount account;
        switch (requestCode) {
            case 161:// 获取帐号返回结果
                // A result code of 0 is treated as cancel in these account cases, and cancelling
                // login finishes the app's launch screen.
                if (resultCode == 0) {// 0代表取消登录
                    Log.d(TAG, "onActivityResult: 帐号登录取消");
                    finish();
                } else {
                    account = data.getParcelableExtra("data");
                }
                break;
            case 163:// 获取被动登录返回结果
                if (resultCode == 0) {// 0代表取消登录
                    Log.d(TAG, "onActivityResult: 被动登录取消");
                    finish();
                }
                break;
            case 162:// 快速登录
                if (resultCode == 0) {// 0代表取消登录
                    Log.d(TAG, "onActivityResult: 帐号登录取消");
                    finish();
                } else {

                    // A successful quick login reuses the handler path, which reloads the stored
                    // account and refreshes it.
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case 177:// 绑定手机result
                if (resultCode == 2834) {
                    //do nothing
                } else if (resultCode == 0) {// 0代表取消绑定
                    Log.d(TAG, "onActivityResult: 放弃绑定手机号，将无法评论/收藏/...");
                }
                break;

            case 194://邮箱注册
                if (resultCode == 0)
                    Log.d(TAG, "onActivityResult: 邮箱注册取消");
                break;
            case 193:// 手机号注册
                if (resultCode == 0)
                    Log.d(TAG, "onActivityResult: 手机号注册取消");
                break;
            case 164: //第三方登录
                if (resultCode == 0) {
                    Log.d(TAG, "onActivityResult: 第三方登录取消");
                    finish();
                }
                break;
            case 12345:
                Log.e("xx", "resultCode:" + resultCode);
                break;
            case 209:// 帐号设置
                if (resultCode == RESULT_OK && data != null) {

                    if (data.getBooleanExtra("qihoo_account_setting_logout", false)) {
                        // On logout the stored account is cleared; the screen finishes only when
                        // the account was also closed.
                        ManageLogin.clear(this);
                        //注意：账号注销的提示可以根据自己的需求，自行决定
                        if (data.getBooleanExtra("qihoo_account_setting_account_close", false)) {
                            Toast.makeText(this, "帐号注销了", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        account = data.getParcelableExtra("data");
                        // The refresh is started with a null callback, so this path does not
                        // navigate anywhere.
                        MyUtils.refreshAccount(SplashActivity.this, account, null);
                    }

                }
                break;
            default:
                // Request codes not listed above are passed to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
