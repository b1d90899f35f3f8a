/*
 * The phone-number page for completing a third-party sign-in: it reads country code and number,
 * wires the send and skip buttons, and opens either the captcha page or the code page by key,
 * passing the bundle on. The root view and the phone widget are created once and reused, with the
 * root detached from its old parent on later onCreateView calls. Every getter and setter goes
 * through these fields, so onCreateView must come first.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.CompleteUserInfoInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * Completing a third-party sign-in: the phone number the code goes to; "skip" when allowed.
 */
@ViewPresenter(CompleteUserInfoInputPresenter.class)
public class CompleteUserInfoInputFragment extends ViewFragment implements ICompleteUserInfoInputView {

    private View mRootView;
    /**
     * Holds the country code and number inputs; built on the same root, so it lives as long as the
     * root.
     */
    private PhoneInputView mPhoneInputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_complete_user_input, container, false);
            new SpecialTitleBar(this, mRootView, args).updateSpecialTitleNew(args, "", R.string.qihoo_accounts_complete_user_info, isFullScreen());
            // Created only together with the root, so a reused root keeps its widget and its
            // entered text.
            mPhoneInputView = new PhoneInputView(this, mRootView);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public String getPhoneNumber() {
        // Surrounding spaces are dropped: "  123 " becomes "123".
        return mPhoneInputView.getInputValue().trim();
    }

    @Override
    public void setJumpBtnVisibility(int visibility) {
        mRootView.findViewById(R.id.qihoo_accounts_complete_jump).setVisibility(visibility);
    }

    @Override
    public void setJumpClickListener(UserActionCallback callback) {
        // Each call replaces the previous listener on the skip button.
        click(R.id.qihoo_accounts_complete_jump, callback);
    }

    @Override
    public void setSelectCountryListener(UserActionCallback callback) {
        mPhoneInputView.setCountryCodeClickAction(callback);
    }

    @Override
    public void setSendSmsCodeListener(UserActionCallback callback) {
        // The send-code button uses the login_btn id in this layout.
        click(R.id.login_btn, callback);
    }

    private void click(int id, final UserActionCallback callback) {
        mRootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.call();
            }
        });
    }

    @Override
    public void showCountry(String countryCode, String countryName) {
        // Only the code goes to the widget.
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void showCountrySelectView(boolean show) {
        // True shows the country code part of the phone input, false hides it.
        mPhoneInputView.showCountryCode(show);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Opens the captcha page by its key; the bundle is handed on unchanged.
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Opens the code verification page by its key with the same bundle.
        showView("qihoo_account_complete_user_info", bundle);
    }
}
