/*
 * Full-screen host for the main set of account pages: login, SMS and captcha verification,
 * password recovery and change, registration, profile completion, phone and email binding, and
 * overseas variants. It also registers quick-login pages by class name when those classes are on
 * the classpath. On create it either hides the status bar or styles it, then locks the orientation
 * to portrait unless landscape is supported on a tablet. While a page transition animation runs,
 * touches on the container and back presses are both blocked, and both are restored when the
 * animation ends.
 */
package com.qihoo360.accounts.ui.a;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.qihoo360.accounts.ui.tools.ScreenSizeUtil;
import com.qihoo360.accounts.ui.tools.StatusBarUtils;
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
import com.qihoo360.accounts.ui.widget.BaseTouchFrameLayout;

public class FullScreenAddAccountActivity extends BaseAddAccountActivity {

    /**
     * Back-press gate: false from onAnimationStart until onAnimationEnd, true otherwise.
     */
    private boolean mIsCanBack = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null args bundle is treated as every flag being false, so the status bar is styled
        // rather than hidden.
        if (mArgsBundle != null &&
                mArgsBundle.getBoolean("qihoo_account_is_hide_status_bar", false)) {
            // Hides the status bar for this window instead of colouring it.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            StatusBarUtils.setStatusBarBackground(this);
        }

        // Both flags default to false. The force flag only matters when landscape is supported and
        // the device is a tablet.
        boolean isLandscape = mArgsBundle != null && mArgsBundle.getBoolean("qihoo_account_is_support_landscape", false);
        boolean isForestLandscape = mArgsBundle != null && mArgsBundle.getBoolean("qihoo_account_is_force_landscape", false);

        // There are three outcomes. A tablet with landscape support and the force flag gets sensor
        // landscape. A tablet with landscape support but no force flag gets no orientation
        // request, so its current setting stays. Every other case is locked to portrait.
        if (isLandscape && ScreenSizeUtil.isTablet(this)) {
            //平板横屏问题
            if (isForestLandscape) {
                // Allows either landscape direction according to the sensor, but never portrait.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            // Reached on phones and whenever landscape support is off, even if the force flag is
            // set.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public FrameLayout createContainer() {
        // onAnimationStart and onAnimationEnd cast getContainer to BaseTouchFrameLayout, so the
        // container must stay of this type.
        return new BaseTouchFrameLayout(this);
    }

    @Override
    public void initAllPages() {
        // Each call maps a page name to the fragment class that shows that page; the names are the
        // keys used to look pages up.
        addPage("qihoo_account_login_view", QihooAccountLoginViewFragment.class);
        addPage("qihoo_account_phone_pwd_login_view", PhonePasswordLoginViewFragment.class);
        addPage("qihoo_account_sms_phone_login_view", SmsPhoneViewFragment.class);
        addPage("qihoo_account_sms_captcha_verify_view", CaptchaVerifyViewFragment.class);
        addPage("qihoo_account_pwd_captcha_verify_view", PwdCaptchaVerifyViewFragment.class);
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

        //海外登录功能
        addPage("qihoo_account_overseas_login_view", OverseasLoginViewFragment.class);
        addPage("qihoo_account_overseas_email_register_input", OSEmailRegisterInputFragment.class);
        addPage("qihoo_account_overseas_mobile_register_input", OSMobileRegisterInputFragment.class);
        addPage("qihoo_account_overseas_email_login_view", OSQihooAccountLoginViewFragment.class);
        addPage("qihoo_account_overseas_phone_pwd_login_view", OSPhonePasswordLoginViewFragment.class);
        addPage("qihoo_account_overseas_sms_phone_login_view", OSSmsPhoneViewFragment.class);

        //快捷登录
        try {
            // Loaded by name with a raw Class, so this class compiles and runs without the
            // quick-login module; when the module is absent that page is simply never registered.
            Class UMC_CM_PAGE = Class.forName("com.qihoo.socialize.quick.login.CMLoginFragment");
            addPage("qihoo_account_umc_cm_login_view", UMC_CM_PAGE);
        } catch (ClassNotFoundException e) {
            // Only the stack trace is printed. Each quick-login page has its own try block, so one
            // missing class does not stop the others from registering.
            e.printStackTrace();
        }

        try {
            Class UMC_CT_PAGE = Class.forName("com.qihoo.socialize.quick.ct.CTLoginFragment");
            addPage("qihoo_account_umc_ct_login_view", UMC_CT_PAGE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Class UMC_CU_PAGE = Class.forName("com.qihoo.socialize.quick.cu.CULoginFragment");
            addPage("qihoo_account_umc_cu_login_view", UMC_CU_PAGE);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        ((BaseTouchFrameLayout) getContainer()).setEnableTouch(false);
        // Back presses are dropped until the animation ends.
        mIsCanBack = false;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        ((BaseTouchFrameLayout) getContainer()).setEnableTouch(true);
        mIsCanBack = true;
    }

    @Override
    public void onBackPressed() {
        // While the gate is false, a back press is discarded rather than deferred, so pressing
        // back mid-animation does nothing.
        if (mIsCanBack) {
            super.onBackPressed();
        }
    }
}
