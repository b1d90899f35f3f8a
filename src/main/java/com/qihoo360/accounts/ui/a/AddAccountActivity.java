/*
 * Hosts the account pages as a bottom sheet. A spacer fills the top of the screen, and the page
 * container sits below it inside a swipe-back layout, over a translucent backdrop.
 * onSetContentView builds this layout and plays the enter animations. exitForBack plays the
 * matching exit animations and finishes the activity only when the sheet animation ends. While a
 * page transition runs, signalled by onAnimationStart and onAnimationEnd, touch on the container
 * and the back key are blocked. initAllPages pairs each page key with its fragment class and adds
 * the quick-login pages only when their classes can be loaded.
 */
package com.qihoo360.accounts.ui.a;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.tools.DensityUtil;
import com.qihoo360.accounts.ui.tools.ScreenSizeUtil;
import com.qihoo360.accounts.ui.v.BindEmailViewFragment;
import com.qihoo360.accounts.ui.v.BindMobileFragment;
import com.qihoo360.accounts.ui.v.BindNewPhoneFragment;
import com.qihoo360.accounts.ui.v.CaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.ChangeBindPhoneFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEmailViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoEnterViewFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoInputFragment;
import com.qihoo360.accounts.ui.v.CompleteUserInfoViewFragment;
import com.qihoo360.accounts.ui.v.CountrySelectFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterFragment;
import com.qihoo360.accounts.ui.v.EmailRegisterInputFragment;
import com.qihoo360.accounts.ui.v.FindPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewInputFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherFragment;
import com.qihoo360.accounts.ui.v.FindPwdViewOtherInputFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterFragment;
import com.qihoo360.accounts.ui.v.MobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.ModifyEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEmailViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdEnterViewFragment;
import com.qihoo360.accounts.ui.v.ModifyPwdViewFragment;
import com.qihoo360.accounts.ui.v.MultiBindViewFragment;
import com.qihoo360.accounts.ui.v.OSEmailRegisterInputFragment;
import com.qihoo360.accounts.ui.v.OSMobileRegisterInputFragment;
import com.qihoo360.accounts.ui.v.OSPhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.OSQihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.OSSmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.OverseasLoginViewFragment;
import com.qihoo360.accounts.ui.v.PhonePasswordLoginViewFragment;
import com.qihoo360.accounts.ui.v.PwdCaptchaVerifyViewFragment;
import com.qihoo360.accounts.ui.v.QihooAccountLoginViewFragment;
import com.qihoo360.accounts.ui.v.RegisterEmailActiveViewFragment;
import com.qihoo360.accounts.ui.v.SecWaysFragment;
import com.qihoo360.accounts.ui.v.SmsPhoneVerifyViewFragment;
import com.qihoo360.accounts.ui.v.SmsPhoneViewFragment;
import com.qihoo360.accounts.ui.v.SmsVerifyViewFragment;
import com.qihoo360.accounts.ui.v.VerifySecWayEmailFragment;
import com.qihoo360.accounts.ui.v.WebViewFragment;
import com.qihoo360.accounts.ui.widget.RcFrameLayout;
import com.qihoo360.accounts.ui.widget.SwipeBackLayout;

public class AddAccountActivity extends BaseAddAccountActivity implements SwipeBackLayout.SwipeBackListener {

    /**
     * Corner radii in dp for the container's corner setter; zero leaves a corner square.
     */
    private static final int NO_CONNOR = 0;

    private static final int FRAME_CONNOR = 10;
    private SwipeBackLayout mSwipeBackLayout;
    private View mTranslucentView;
    /**
     * Set by the first exitForBack call, so that later calls return without replaying the exit
     * animation.
     */
    private boolean isExit = false;
    /**
     * False while a page transition runs, and onBackPressed ignores the back key until it is true
     * again.
     */
    private boolean mIsCanBack = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run first, because it fills mArgsBundle from the launching intent.
        super.onCreate(savedInstanceState);
        // If the caller asks to hide the status bar, the window goes full screen. Otherwise, on
        // Lollipop and later, the window draws the status bar in a semi-transparent black.
        if (null != mArgsBundle && mArgsBundle.getBoolean("qihoo_account_is_hide_status_bar", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                Window window = getWindow();
                // setStatusBarColor only takes effect when translucent status is cleared and the
                // window draws the system bar backgrounds, so these two flag changes come first.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.qihoo_accounts_alpha_black_bg));
            }
        }
    }


    @Override
    public void onSetContentView() {
        setContentView(R.layout.add_account_layout);
        mTranslucentView = findViewById(R.id.qihoo_accounts_translucent_view);
        // The spacer takes the height left above a 540dp sheet. For example, on a 1920px screen at
        // density 3, 540dp is 1620px, which leaves 300px.
        int topHeight = ScreenSizeUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 540);
        ViewGroup topView = (ViewGroup) findViewById(R.id.qihoo_accounts_linear_layout_content);
        View v = new View(this);
        // The spacer needs an id so the swipe layout can be placed below it with a RelativeLayout
        // rule.
        v.setId(R.id.qihoo_accounts_top_view);
        topView.addView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, topHeight));
        if (null != getContainer()) {
            // A tap on the container background hides the soft keyboard.
            getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent();
                }
            });
        }
        FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The container is moved into a swipe-back layout, and this activity receives its drag
        // callbacks.
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.setOnSwipeBackListener(this);
        mSwipeBackLayout.addView(getContainer(),mParam);

        RelativeLayout.LayoutParams mParamContent = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParamContent.addRule(RelativeLayout.BELOW,v.getId());
        topView.addView(mSwipeBackLayout, mParamContent);
        // The sheet slides in while the backdrop fades in; exitForBack plays the reverse pair.
        Animation a = AnimationUtils.loadAnimation(AddAccountActivity.this, R.anim.dialog_enter);
        getContainer().startAnimation(a);
        Animation b = AnimationUtils.loadAnimation(AddAccountActivity.this, android.R.anim.fade_in);
        mTranslucentView.startAnimation(b);
    }

    @Override
    public FrameLayout createContainer() {
        // The container must be an RcFrameLayout, because onAnimationStart and onAnimationEnd cast
        // getContainer() to that type.
        RcFrameLayout container = new RcFrameLayout(this);
        int corner = DensityUtil.dip2px(this, FRAME_CONNOR);
        // The first two corner arguments are 10dp converted to pixels, and the last two are zero.
        container.setCorner(corner, corner, NO_CONNOR, NO_CONNOR);
        return container;
    }

    @Override
    public void initAllPages() {
        // Each page key is paired with the fragment class that displays it, and every key in this
        // method is distinct.
        addPage("qihoo_account_login_view", QihooAccountLoginViewFragment.class);
        addPage("qihoo_account_phone_pwd_login_view", PhonePasswordLoginViewFragment.class);
        addPage("qihoo_account_sms_phone_login_view", SmsPhoneViewFragment.class);
        addPage("qihoo_account_sms_captcha_verify_view", CaptchaVerifyViewFragment.class);
        addPage("qihoo_account_pwd_captcha_verify_view",PwdCaptchaVerifyViewFragment.class);
        addPage("qihoo_account_sms_verify_view", SmsVerifyViewFragment.class);
        addPage("qihoo_account_web_view", WebViewFragment.class);
        addPage("qihoo_account_select_country", CountrySelectFragment.class);
        addPage("qihoo_account_find_pwd", FindPwdViewFragment.class);
        addPage("qihoo_account_find_pwd_input", FindPwdViewInputFragment.class);
        addPage("qihoo_account_find_pwd_other", FindPwdViewOtherFragment.class);
        addPage("qihoo_account_find_pwd_other_input", FindPwdViewOtherInputFragment.class);
        addPage("qihoo_account_complete_user_info", CompleteUserInfoViewFragment.class);
        addPage("qihoo_account_complete_user_input", CompleteUserInfoInputFragment.class);
        addPage("qihoo_account_complete_user_enter_info", CompleteUserInfoEnterViewFragment.class);
        addPage("qihoo_account_complete_user_email_info", CompleteUserInfoEmailViewFragment.class);
        addPage("qihoo_account_complete_user_email_input", CompleteUserInfoEmailInputFragment.class);
        addPage("qihoo_account_sec_ways", SecWaysFragment.class);
        addPage("qihoo_account_verify_sec_way_email", VerifySecWayEmailFragment.class);
        addPage("qihoo_account_bind_mobile", BindMobileFragment.class);
        addPage("qihoo_account_register_email_active", RegisterEmailActiveViewFragment.class);
        addPage("qihoo_account_mobile_register", MobileRegisterFragment.class);
        addPage("qihoo_account_mobile_register_input", MobileRegisterInputFragment.class);
        addPage("qihoo_account_email_register", EmailRegisterFragment.class);
        addPage("qihoo_account_email_register_input", EmailRegisterInputFragment.class);
        addPage("qihoo_account_modify_password_view", ModifyPwdViewFragment.class);
        addPage("qihoo_account_modify_password_email_view", ModifyPwdEmailViewFragment.class);
        addPage("qihoo_account_modify_password_enter_view", ModifyPwdEnterViewFragment.class);
        addPage("qihoo_account_multi_bind_view", MultiBindViewFragment.class);
        addPage("qihoo_account_sms_phone_verify_view", SmsPhoneVerifyViewFragment.class);
        addPage("qihoo_account_change_bind_mobile_view", ChangeBindPhoneFragment.class);
        addPage("qihoo_account_bind_new_mobile_view", BindNewPhoneFragment.class);
        addPage("qihoo_account_modify_email_view", ModifyEmailViewFragment.class);
        addPage("qihoo_account_bind_email_view", BindEmailViewFragment.class);
        addPage("qihoo_account_find_password_enter_view", FindPwdEnterViewFragment.class);
        addPage("qihoo_account_overseas_login_view", OverseasLoginViewFragment.class);
        addPage("qihoo_account_overseas_email_register_input", OSEmailRegisterInputFragment.class);
        addPage("qihoo_account_overseas_mobile_register_input", OSMobileRegisterInputFragment.class);
        addPage("qihoo_account_overseas_email_login_view", OSQihooAccountLoginViewFragment.class);
        addPage("qihoo_account_overseas_phone_pwd_login_view", OSPhonePasswordLoginViewFragment.class);
        addPage("qihoo_account_overseas_sms_phone_login_view", OSSmsPhoneViewFragment.class);
        // These three quick-login pages are loaded by class name. If a class is not on the
        // classpath, the exception is printed and only that page is skipped, so the other pages
        // still register.
        try {
            // The cast is unchecked, so the loaded class is assumed to extend ViewFragment.
            addPage("qihoo_account_umc_cm_login_view", (Class<? extends ViewFragment>) Class.forName("com.qihoo.socialize.quick.login.CMLoginFragment"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            addPage("qihoo_account_umc_ct_login_view", (Class<? extends ViewFragment>) Class.forName("com.qihoo.socialize.quick.ct.CTLoginFragment"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            addPage("qihoo_account_umc_cu_login_view", (Class<? extends ViewFragment>) Class.forName("com.qihoo.socialize.quick.cu.CULoginFragment"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
        // Any movement of the swipe layout, however small, hides the soft keyboard.
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public void onClickEvent() {
        KeyboardUtil.hideSoftInput(this);
    }

    @Override
    public void exitForBack(final int resultCode, final Intent result) {
        // Repeated calls are ignored, for example a second back press during the exit animation.
        if (isExit) {
            return;
        }
        isExit = true;
        Animation a = AnimationUtils.loadAnimation(this, R.anim.dialog_exit);
        // fillAfter keeps the sheet in its exit position and the backdrop faded after the
        // animations end, so neither snaps back before finish takes effect.
        a.setFillAfter(true);
        Animation b = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        b.setFillAfter(true);
        getContainer().startAnimation(a);
        mTranslucentView.startAnimation(b);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The result is set and the activity finished only when the sheet animation ends;
                // the backdrop's fade has no listener.
                AddAccountActivity.this.setResult(resultCode, result);
                AddAccountActivity.this.finish();
                // A zero transition stops the system from playing its own close animation after
                // the custom one.
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void endShowView() {
        super.endShowView();
        // The swipe layout exists only after onSetContentView, so this null check covers calls
        // made before it.
        if (null != mSwipeBackLayout) {
            mSwipeBackLayout.updateScrollView();
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        ((RcFrameLayout) getContainer()).setEnableTouch(false);
        mIsCanBack = false;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        ((RcFrameLayout) getContainer()).setEnableTouch(true);
        mIsCanBack = true;
    }

    @Override
    public void onBackPressed() {
        if (mIsCanBack) {
            super.onBackPressed();
        }
    }
}
