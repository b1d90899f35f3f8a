/*
 * The code page for completing a third-party sign-in with a phone: it reads the SMS code and, when
 * shown, a password, and wires the submit and send-code actions. It reuses the SMS verify layout,
 * inflates it once and keeps it, detaching it from its old parent on later onCreateView calls. The
 * password field starts hidden until showPasswordView(true). All methods use fields set in
 * onCreateView, so it must run first.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * Completing a third-party sign-in with a phone: the code sent to it and, for an account that
 * exists already, its password.
 */
@ViewPresenter(CompleteUserInfoPresenter.class)
public class CompleteUserInfoViewFragment extends ViewFragment implements ICompleteUserInfoView {

    private View mRootView;
    /**
     * Code input with its own send button and countdown; send and countdown calls go through it.
     */
    private MobileSmsCodeInputView mSmsCodeInputView;
    private PasswordInputView mPasswordInputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_verify, container, false);
            new SpecialTitleBar(this, mRootView, args).updateSpecialTitleNew(args, "", R.string.qihoo_accounts_complete_user_info, isFullScreen());
            mSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, null);
            mPasswordInputView = new PasswordInputView(this, mRootView);
            // Hidden at first; only showPasswordView(true) brings it back.
            mPasswordInputView.setVisibility(View.GONE);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public String getPassword() {
        // Not trimmed, unlike the code, so leading or trailing spaces stay part of the password.
        return mPasswordInputView.getInputValue();
    }

    @Override
    public String getSmsCode() {
        // Trimmed: " 1234 " becomes "1234".
        return mSmsCodeInputView.getInputValue().trim();
    }

    @Override
    public void setCompleteUserInfoListener(final UserActionCallback callback) {
        // login_btn is the submit button; each call replaces the earlier listener.
        mRootView.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void setSendSmsCodeListener(UserActionCallback callback) {
        // The send action is attached inside the code widget, not on a view of this page.
        mSmsCodeInputView.setSendSmsCodeAction(callback);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Opens the captcha page by its key with the bundle unchanged.
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showPasswordView(boolean show) {
        // True shows the password field, false removes it from the layout.
        mPasswordInputView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSmsCountdown() {
        mSmsCodeInputView.showSmsCountdown120s();
    }
}
