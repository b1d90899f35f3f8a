/*
 * Binds a phone number to the account. It inflates one layout and attaches a phone input, an
 * image-captcha input and an SMS-code input to it. The IBindMobileView methods hand the typed
 * values and the click hooks to the BindMobilePresenter. The presenter drives the page: it
 * registers callbacks for the country picker, send-SMS, the bind button and captcha refresh, and
 * it calls back to show a captcha, start the countdown or fill in a received code. The root view
 * is built once and reused, so initViews runs only on the first onCreateView.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.BindMobilePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IBindMobileView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * <p/>
 * 授权绑定手机页面
 */
@ViewPresenter(BindMobilePresenter.class)
@SuppressWarnings("unused")
public class BindMobileFragment extends ViewFragment implements IBindMobileView {

    /**
     * Inflated once and kept across onCreateView calls, so the input widgets below stay bound to
     * the same view tree.
     */
    private View mRootView;

    private PhoneInputView mPhoneInputView;

    private MobileSmsCodeInputView mMobileSmsCodeInputView;

    private CaptchaInputView mCaptchaInputView;

    private Button mLoginBtn;

    //外部传入的参数bundle
    private Bundle mArgsBundle;

    //是否开启语音验证码
    private boolean mVoiceConfig = false;

    public BindMobileFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The incoming bundle carries the page arguments, such as the voice-code flag, the title
        // keys and the logo. It is kept here so initViews and the title bar read the same values.
        mArgsBundle = savedInstanceState;
        // On a repeat call the cached root is first detached from its old parent, because Android
        // refuses to add a view that already has a parent. Widgets and listeners set up earlier
        // are kept as they are.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_bind_mobile, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent vp = mRootView.getParent();
            if (null != vp) {
                ViewGroup vg = (ViewGroup) vp;
                vg.removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        // Defaults to false, so the SMS field keeps its normal hint unless the caller enables
        // voice codes.
        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);

        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        titleBar.updateSpecialTitle(mArgsBundle, "qihoo_account_bind_mobile_page_title", R.string.qihoo_accounts_bind_phone_title);
        titleBar.updateSpecialSubTitle(mArgsBundle, "qihoo_account_bind_mobile_top_tips");
        titleBar.updateLogo(savedInstanceState);
        // 手机号输入框
        mPhoneInputView = new PhoneInputView(this, mRootView);
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        // The captcha widget has to be created first, because it is passed into the SMS-code
        // widget's constructor.
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            //开启语音验证码
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }
        mLoginBtn = (Button) mRootView.findViewById(R.id.bind_btn);

        // Enter in any of the three fields clicks the bind button, which runs whatever callback
        // the presenter set through setBindMobileListener. Before that call the button has no
        // listener to run.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);
        // Only the SMS-code input is handed to the button-state helper, so the phone and captcha
        // fields take no part in it.
        EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{mMobileSmsCodeInputView});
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
    public void showCountrySelectView(boolean visible) {
        mPhoneInputView.showCountryCode(visible);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneInputView.setInputValue(phoneNumber);
        // Moves the cursor to the end of the number just set, so further typing continues after
        // the prefilled digits.
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public void setSendSmsListener(UserActionCallback sendSmsCodeClickAction) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(sendSmsCodeClickAction);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void fillSmsCodeET(String code) {
        mMobileSmsCodeInputView.setInputValue(code);
        // Puts the cursor after the filled code; for a code "1234" the selection index is 4.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public void setBindMobileListener(final UserActionCallback callback) {
        // Replaces any earlier listener. A null callback leaves a button whose clicks do nothing.
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void showCaptcha(Bitmap captchaBitmap, UserActionCallback reCaptchaClickAction) {
        mCaptchaInputView.showCaptcha(captchaBitmap);
        // The image and the refresh action are replaced together on each call, so a refresh always
        // runs the latest presenter callback.
        mCaptchaInputView.setReCaptchAction(reCaptchaClickAction);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        // Only the code is written to the phone input; countryName is not used here.
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void setBtnEnable(Boolean enable) {
        mLoginBtn.setEnabled(enable);
    }

}
