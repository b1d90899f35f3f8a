/*
 * Builds the SMS code page once and reuses it after that. onCreateView inflates the layout and
 * sets the title from the launch arguments, or from the default string when there is none. It also
 * wires the code row and the password row, and starts the send button's 120-second countdown right
 * away. Through the ISmsVerifyView methods a caller then fills in the number, decides whether the
 * password row shows, reads both inputs and sets the submit action. showMobile and
 * setSubmitListener use views that exist only after onCreateView has run.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.SmsVerifyPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ISmsVerifyView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * The SMS code page: the code that was sent to the number and, when registering, a password.
 */
@ViewPresenter(SmsVerifyPresenter.class)
public class SmsVerifyViewFragment extends ViewFragment implements ISmsVerifyView {

    /**
     * Kept across calls, so a page shown again returns the same views with what the user typed,
     * instead of being inflated anew.
     */
    private View mRootView;
    private MobileSmsCodeInputView mSmsCodeInputView;
    private PasswordInputView mPasswordInputView;
    private View mSubmitBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Runs on the first call only, so the countdown starts when the page is created and the
        // send button stays disabled for its first 120 s.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_verify, container, false);
            SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, args);
            titleBar.updateSpecialTitleNew(args, "qihoo_account_sms_verify_page_title",
                    R.string.qihoo_accounts_sms_verify_title, isFullScreen());
            mSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView, null);
            mPasswordInputView = new PasswordInputView(this, mRootView);
            mSubmitBtn = mRootView.findViewById(R.id.login_btn);
            mSmsCodeInputView.showSmsCountdown120s();
        } else {
            // A view that still has a parent makes Android throw IllegalStateException when it is
            // added again, so the cached view is detached from its old container first.
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void showMobile(String mobile, boolean needPassword) {
        ((TextView) mRootView.findViewById(R.id.qihoo_accounts_sms_verify_mobile)).setText(mobile);
        // GONE rather than INVISIBLE, so a hidden password row takes no space.
        mPasswordInputView.setVisibility(needPassword ? View.VISIBLE : View.GONE);
        // Both rows are passed whether or not the password row is visible.
        EditTextUtil.setButtonStateChanged(mSubmitBtn, new InputLayout[]{mSmsCodeInputView, mPasswordInputView});
    }

    @Override
    public String getSmsCode() {
        // Trimmed, so spaces around a pasted code are dropped: " 123456 " gives "123456".
        return mSmsCodeInputView.getInputValue().trim();
    }

    @Override
    public String getPassword() {
        // Not trimmed, unlike the code, so leading or trailing spaces are part of the password.
        return mPasswordInputView.getInputValue();
    }

    @Override
    public void setSubmitListener(final UserActionCallback callback) {
        // Each call replaces the previous listener, and the callback is called without a null
        // check.
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }
}
