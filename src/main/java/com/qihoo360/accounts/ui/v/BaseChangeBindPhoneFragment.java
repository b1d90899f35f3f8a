/*
 * Base fragment for the change-bound-phone screen: it inflates its layout once, builds the
 * captcha, SMS-code and phone input helpers on it, and implements IChangePhoneView by forwarding
 * to those helpers. initViews must run before the view methods, since they use the fields it sets.
 * The country methods, getCurrentMobile, setBtnConfirmListener and nextPageAction do nothing or
 * return fixed values here.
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
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.IChangePhoneView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.MobileSmsCodeInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

public class BaseChangeBindPhoneFragment extends ViewFragment implements IChangePhoneView {
    public TextView mMaskMobileView;
    public PhoneInputView mPhoneInputView;
    public Button mBtnConfirm;
    public CaptchaInputView mCaptchaInputView;
    public MobileSmsCodeInputView mMobileSmsCodeInputView;
    public View mRootView;

    private TitleBar mTitleBar;

    /**
     * Set from qihoo_account_voice_code_enable; when true, the code field's hint asks for a voice
     * code.
     */
    private boolean mVoiceConfig = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept across calls. A reused root is first detached from its old parent,
        // because Android will not add a view that already has a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_modify_bind_mobile, container, false);
        } else {
            ViewParent parent = mRootView.getParent();
            if(parent!=null){
                ((ViewGroup)parent).removeView(mRootView);
            }
        }
        initViews(savedInstanceState);
        return mRootView;
    }

    /**
     * Reads its options from bundle, which is the savedInstanceState that onCreateView passes in.
     */
    public void initViews(Bundle bundle){
        Bundle args = bundle;
        mVoiceConfig = args.getBoolean("qihoo_account_voice_code_enable", false);

        initTitleBar(args);

        mMaskMobileView = (TextView) mRootView.findViewById(R.id.mask_mobile);
        mPhoneInputView = new PhoneInputView(this, mRootView);

        mBtnConfirm = (Button) mRootView.findViewById(R.id.btn_confirm);
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mMobileSmsCodeInputView = new MobileSmsCodeInputView(this, mRootView,
                mCaptchaInputView);

        if (mVoiceConfig) {
            mMobileSmsCodeInputView.setInputEditTextHint(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_voice_code));
        }

        // Pressing Enter in the captcha or SMS-code field clicks the confirm button.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    private void initTitleBar(Bundle bundle){
        mTitleBar = new TitleBar(this, mRootView, bundle);
        mTitleBar.updateTitle(R.string.qihoo_accounts_change_phone_title);
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {

    }

    @Override
    public void setCountryAction(UserActionCallback userActionCallback) {

    }

    @Override
    public String getCountryCode() {
        // Returns null; the country methods above also do nothing in this class.
        return null;
    }

    @Override
    public void showCountrySelectView(boolean isShow) {

    }

    @Override
    public void setMobile(String mobile) {
        mMaskMobileView.setText(mobile);
    }

    @Override
    public String getCurrentMobile() {
        // Returns null; the number is only shown, masked, through setMobile.
        return null;
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public String getSmsCode() {
        return mMobileSmsCodeInputView.getInputValue();
    }

    @Override
    public void fillSmsCodeET(String code) {
        mMobileSmsCodeInputView.setInputValue(code);
        // Moves the cursor to the end of the code just filled in.
        mMobileSmsCodeInputView.setInputEditTextSelection(mMobileSmsCodeInputView.getInputValue().length());
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback userActionCallback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(userActionCallback);
    }

    @Override
    public boolean isCaptchaVisiable() {
        return mCaptchaInputView.isVisible();
    }

    @Override
    public void setSendSmsListener(UserActionCallback sendSmsCode) {
        mMobileSmsCodeInputView.setSendSmsCodeAction(sendSmsCode);
    }

    @Override
    public void showSendSmsCountDown120s() {
        mMobileSmsCodeInputView.showSmsCountdown120s();
    }

    @Override
    public void setOnTitleBarBackClickListener(View.OnClickListener onClickListener) {
        mTitleBar.setOnBackClickListener(onClickListener);
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener onClickListener) {

    }

    @Override
    public void setBtnEnable(Boolean isEnable) {
        mBtnConfirm.setEnabled(isEnable);
    }

    @Override
    public boolean isNotShowBack() {
        return false;
    }

    @Override
    public void nextPageAction() {

    }

}
