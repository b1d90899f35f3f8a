/*
 * Decides on launch between an ad splash and the plain splash screen, and after the ad ends sends
 * the user to login or to the main screen. When the build, the ad switch and SDK initialization
 * all allow it, onCreate loads a splash ad into a full-screen container. The listener callbacks
 * then call start(), which posts a message to mHandler. The canJump flag, shared by start(),
 * onPause and onResume, holds that message back while the activity is paused, so navigation
 * happens only in the foreground.
 */
package com.elneren.shixipc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.meishu.sdk.core.ad.splash.ISplashAd;
import com.meishu.sdk.core.ad.splash.ISplashFinishingTouchListener;
import com.meishu.sdk.core.ad.splash.SplashAdListener;
import com.meishu.sdk.core.ad.splash.SplashAdLoader;
import com.meishu.sdk.core.loader.AdPlatformError;
import com.meishu.sdk.core.loader.InteractionListener;
import com.meishu.sdk.platform.ms.splash.ShakeUtil;
import com.qihoo360.accounts.QihooAccount;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;

public class SplashNewActivity extends BaseActivity implements SplashAdListener {

    private ISplashAd splashAd;

    /**
     * Set to false on pause and to true on resume. start() treats true as "in the foreground";
     * when it is false, start() only flips it to true so that the next onResume calls start(0).
     */
    private boolean canJump = false;
    /**
     * Runs for each posted what-0 message, and clearing any pending ones first keeps a second
     * queued message from navigating twice. With no stored account it goes to login. Otherwise it
     * copies the account's Q and T values into SystemValue and opens NUIMainActivity only when the
     * refresh callback reports true; on false this screen stays open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mHandler.removeMessages(0);
            QihooAccount qihooAccount = ManageLogin.get(SplashNewActivity.this);
            if (qihooAccount == null) {
                toAccountLoginPage();
                return;
            }

            SystemValue.qiHooQ = qihooAccount.mQ;
            SystemValue.qiHooT = qihooAccount.mT;
            MyUtils.refreshAccount(SplashNewActivity.this, qihooAccount, isNotOvertop -> {
                if (isNotOvertop) {
                    SystemValue.isFirstRestart = 1;
                    Intent intent = new Intent(SplashNewActivity.this,
                            NUIMainActivity.class);
                    startActivity(intent);
                    SplashNewActivity.this.finish();
                }
            });
        }
    };
    public ViewGroup adContainer;
    public SplashAdLoader splashAdLoader;
    public boolean autoShow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .init();
        // All three conditions must hold for the ad to show. If any fails, the plain
        // SplashActivity is started and this one is finished, both with no transition animation.
        if (MyUtils.isNaBaoApp()
                && MyUtils.isLoadAd()
                && CrashApplication.getInstance().isInitSDK) {
            setContentView(R.layout.activity_new_splash);
            initView();
            loadAd();
        } else {
            ActivityUtils.startActivity(SplashActivity.class, 0, 0);
            ActivityUtils.finishActivity(this, false);
        }
    }

    private void initView() {
        adContainer = findViewById(R.id.splash_container);
    }

    private void loadAd() {
        // Resets the shake helper's index before each load.
        ShakeUtil.getInstance().indexLocal = 0;
        // This activity is both the host and the SplashAdListener, so every load, show and close
        // event arrives in the callbacks below.
        splashAdLoader = new SplashAdLoader(this, adContainer, "YOUR_SPLASH_AD_POS_ID", this, 5000);
        //设置跳过按钮是否隐藏
        splashAdLoader.hideSkipBtn(false);
        //设置容器的宽高
        splashAdLoader.setAdSize(ScreenUtils.getScreenWidth(),ScreenUtils.getScreenHeight());
        splashAdLoader.loadAd();
        autoShow = true;
    }

    /**
     * Example: an ad error in the foreground posts the message after 1500 ms. The same error while
     * paused only sets canJump, and the following onResume posts the message with no delay.
     */
    private void start(long delay){
        if (canJump) {
            mHandler.sendEmptyMessageDelayed(0, delay);
        } else {
            canJump = true;
        }
    }

    public void toAccountLoginPage() {
        // 跳转去账号登录界面
        NoLoginActivity.start(this);
        SplashNewActivity.this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // canJump is true here only if the ad closed or failed while paused, so a jump deferred
        // while paused resumes here.
        if (canJump) {
            start(0);
        }
        canJump = true;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onAdPresent(ISplashAd ad) {
        LogUtils.e("广告 广告被展示时回调（非曝光回调）");
    }

    @Override
    public void onAdSkip(ISplashAd ad) {
        LogUtils.e("广告 跳过");
    }

    @Override
    public void onAdTimeOver(ISplashAd ad) {
        LogUtils.e("广告 倒计时结束时回调");
    }

    @Override
    public void onAdTick(long millisUntilFinished) {
        LogUtils.e("广告 回调剩余时间", millisUntilFinished);
    }

    @Override
    public void onAdLoaded(ISplashAd ad) {
        LogUtils.e("广告 加载成功");
    }

    @Override
    public void onAdError() {
        LogUtils.e("广告 错误");
        // Waits 1500 ms before navigating after a load error.
        start(1500);
    }

    @Override
    public void onAdExposure() {
        LogUtils.e("广告 曝光");
    }

    @Override
    public void onAdClosed() {
        LogUtils.e("广告 关闭");
        // Closing the ad is the normal way onward and adds no delay.
        start(0);
    }

    @Override
    public void onAdPlatformError(AdPlatformError error) {
        LogUtils.e("广告 第三方平台错误");//第三方平台错误回调
    }

    @Override
    public void onAdReady(ISplashAd splashAd) {
        LogUtils.e("广告 准备好了");
        if (null == splashAd) {
            return;
        }
        splashAd.getData().getSdkName();
        // Keeps the ready ad in the field; the touch and click listeners attached to it have empty
        // bodies.
        this.splashAd = splashAd;
        splashAd.setSplashFinishingTouchListener(new ISplashFinishingTouchListener()  {


            @Override
            public void onSplashAnimationFinish() {}

            @Override
            public void onSplashAnimationStart() {

            }

            @Override
            public void isSupportSplashClickEye(boolean isSupport) {

            }
        });
        splashAd.setInteractionListener(new InteractionListener(){
            @Override
            public void onAdClicked() {}
        });
    }

    @Override
    public void onAdRenderFail(String errorMsg, int code) {
        LogUtils.e("广告 渲染失败");
    }
}
