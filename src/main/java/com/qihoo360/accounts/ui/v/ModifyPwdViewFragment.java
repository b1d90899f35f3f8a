/*
 * Phone-based password change page, driven by ModifyPwdPresenter through the @ViewPresenter
 * annotation and the IModifyPwdView methods. The presenter reads the user's entries through the
 * getters: phone, country code, captcha, SMS code and new password. It installs its own callbacks
 * for the reset button, sending an SMS, refreshing the captcha, picking a country and going back.
 * The layout has two modes, chosen from the bundle's default phone number: a masked display of a
 * bound number, or an editable phone input.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.ModifyPwdPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IModifyPwdView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

/**
 * 修改密码
 */

@ViewPresenter(ModifyPwdPresenter.class)
public class ModifyPwdViewFragment extends ViewFragment implements IModifyPwdView {
    //修改密码
    private View mRootView;
    private TitleBar mTitleBar;
    private TextView mMaskMobileView;
    private PhoneInputView mPhoneInputView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private Button mModifyPwdBtn;
    private CaptchaInputView mCaptchaInputView;
    /**
     * Empty or null means no number came in the bundle; isBindMobile and the layout mode are both
     * derived from this.
     */
    private String mDefaultMobile;

    private TextView mOtherWaysTV;
    /**
     * Read from the bundle in initViews; when true, the SMS code field is given the voice-code
     * hint.
     */
    private boolean mVoiceConfig = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_pwd, container, false);
        } else {
            ViewParent vp = mRootView.getParent();
            if (vp != null) {
                ViewGroup parentView = (ViewGroup) vp;
                parentView.removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    /**
     * 修改密码界面
     */
    private void initViews(Bundle savedInstanceState) {
        // initViews reads the bundle directly, so onCreateView must receive a non-null bundle; a
        // missing key falls back to false.
        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        mTitleBar = new TitleBar(this, mRootView, savedInstanceState);
        mTitleBar.updateTitle(R.string.qihoo_accounts_modify_pwd_title);
        mMaskMobileView = (TextView) mRootView.findViewById(R.id.mask_mobile);
        mPhoneInputView = new PhoneInputView(this, mRootView);

        // Example: with no "default_phone_number" or an empty one, the mask layout is hidden and
        // the phone input is shown. With "13800000000", the mask layout shows and the phone input
        // is hidden.
        mDefaultMobile = savedInstanceState.getString("default_phone_number");
        if (TextUtils.isEmpty(mDefaultMobile)) {
            mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.GONE);
            mPhoneInputView.setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.VISIBLE);
            mPhoneInputView.setVisibility(View.GONE);
        }

        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        // The captcha view must exist first because the SMS code input is built around it.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);

        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }

        mPasswordInputView = new PasswordInputView(this, mRootView);
        mPasswordInputView.getInputEditText().setHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_by_mobile_hint));
        mPasswordInputView.setIsShowPsw(true);

        mModifyPwdBtn = (Button)mRootView.findViewById(R.id.reset_pwd_btn);
        // Pressing Enter in any of the four inputs clicks the reset button. It therefore runs
        // whatever listener setResetPasswordListener has installed, so keyboard and tap follow the
        // same path.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mModifyPwdBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView, mPasswordInputView);

    }

    /**
     * 设置当前需要修改密码的手机号
     */
    @Override
    public void setMobile(String mobile) {
        mMaskMobileView.setText(mobile);
    }

    @Override
    public Boolean isBindMobile() {
        // A Boolean is returned, true only when a non-empty default number came in the bundle.
        return !TextUtils.isEmpty(mDefaultMobile);
    }

    /**
     * 获得修改密码页面的手机号码
     */
    @Override
    public String getCurrentMobile() {
        // This always reads the editable phone input, even in bound mode where that input is
        // hidden.
        return mPhoneInputView.getInputValue();
    }

    /**
     * 获取用户输入的验证码
     */
    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    /**
     * 获取用户输入的短信验证码
     */
    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    /**
     * 填入短信验证码，并把光标移到末尾
     */
    @Override
    public void fillSmsCodeET(String smsCode) {
        mMobileSmsCodeInputView.setInputValue(smsCode);
        // Moves the cursor to the end of the filled code; for "123456" the selection is set at 6.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    /**
     * 获取新密码
     */
    @Override
    public String getNewPassword() {
        return mPasswordInputView.getInputValue();
    }

    /**
     * 设置重置密码按钮的点击事件
     */
    @Override
    public void setResetPasswordListener(final UserActionCallback callback) {
        mModifyPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback leaves the button clickable but with no effect.
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * 显示验证码
     */
    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        // The same callback is kept as the action for requesting a new captcha image.
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    /**
     * 设置发送短信的点击事件
     */
    @Override
    public void setSendSmsListener(UserActionCallback callback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    /**
     * 显示短信倒计时
     */
    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener listener) {
        mTitleBar.setOnBackClickListener(listener);
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        mModifyPwdBtn.setEnabled(enable);
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public void setCountryAction(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String name) {
        // Only the code is applied to the phone input, where getCountryCode later reads it back.
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public boolean isNotShowBack() {
        return false;

    }

    @Override
    public void setOtherWaysAction(UserActionCallback callback) {

    }

}
