/*
 * Shows the step where a user with a masked phone number types an SMS code, plus an image captcha
 * when one is shown, and taps the login button. onCreateView inflates once, and initViews reads
 * setup from the bundle it receives: a voice-code flag, a title override and three protocol URLs.
 * Through ISmsPhoneVerifyView, outside code sets the phone number, attaches the send-code, login
 * and captcha callbacks, starts the countdown and reads back the code, the captcha and the
 * protocol state. All of these use views built in initViews, so onCreateView must run first.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.qihoo360.accounts.ui.base.p.SmsPhoneVerifyPersenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneVerifyView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(SmsPhoneVerifyPersenter.class)
public class SmsPhoneVerifyViewFragment extends ViewFragment implements ISmsPhoneVerifyView {

    private View mRootView;
    private TextView mMaskMobileView;
    private MobileSmsCodeInputView mMobileSmsCodeInputView;
    private CaptchaInputView mCaptchaInputView;
    private Button mLoginBtn;
    private ProtocolView mProtocolView;
    private TextView mAccountLoginTV;
    private Bundle mArgsBundle;
    private boolean mVoiceConfig = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bundle passed in is kept and read as configuration; initViews calls getBoolean and
        // getString on it directly, so it must not be null.
        mArgsBundle = savedInstanceState;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_phone_verify_view, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        // Defaults to false, so without the key the code field keeps the hint from the layout.
        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        specialTitleBar.updateSpecialTitle(savedInstanceState, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_sms_verify_login);
        mMaskMobileView = (TextView) mRootView.findViewById(R.id.mask_mobile);
        // The captcha view is built first because the SMS-code view takes it as a constructor
        // argument.
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, mCaptchaInputView);
        if (mVoiceConfig) {
            // 配置开启语音验证码
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }
        mLoginBtn = (Button) mRootView.findViewById(R.id.login_btn);
        initAccountLoginTV();
        String arg01 = savedInstanceState.getString("qihoo_account_license_url");
        String arg02 = savedInstanceState.getString("qihoo_account_privacy_url");
        String arg03 = savedInstanceState.getString("qihoo_account_custom_url");
        mProtocolView = new ProtocolView(this, mRootView, arg01, arg02, arg03);
        // Both input views share one action that clicks the login button, so it triggers the
        // listener set in setLoginListener.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        },
                mCaptchaInputView,
                mMobileSmsCodeInputView
        );
        EditTextUtil.setButtonStateChanged(mLoginBtn,
                new InputLayout[]{mCaptchaInputView, mMobileSmsCodeInputView
        });

        // Tapping anywhere on the background hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    private void initAccountLoginTV() {
        mAccountLoginTV = (TextView) mRootView.findViewById(R.id.account_login_btn);
        // The account-login link from the layout is always hidden on this screen.
        mAccountLoginTV.setVisibility(View.GONE);
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mMaskMobileView.setText(phoneNumber);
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
    public void setSendSmsListener(UserActionCallback callback) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void fillSmsCode(String smsCode) {
        mMobileSmsCodeInputView.setInputValue(smsCode);
        // Reading the value back and using its length puts the cursor at the end; for a
        // six-character code the selection is set to 6.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public void setLoginListener(final UserActionCallback callback) {
        // Replaces any earlier listener; with a null callback a tap does nothing.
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
    public void showCaptcha(Bitmap captcha, final UserActionCallback callback) {
        // Shows the new image and attaches the callback passed with it in one step.
        mCaptchaInputView.showCaptcha(captcha);
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }
}
