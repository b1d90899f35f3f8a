/*
 * Lets the user enter the new phone number when changing the bound phone. It reuses the shared
 * change-bind layout set up by the superclass, hides the masked current-number block and shows an
 * editable phone input with country-code selection. Enter in the phone, captcha or SMS field
 * clicks the confirm button.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.View;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.BindNewPhonePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.tools.EditTextUtil;

/**
 * <p/>
 * 换绑新手机页面
 */
@ViewPresenter(BindNewPhonePresenter.class)
public class BindNewPhoneFragment extends BaseChangeBindPhoneFragment {

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Runs after super.initViews so the widgets already exist. The masked block belongs to the
        // old number, which this page does not show.
        mRootView.findViewById(R.id.mask_mobile_layout).setVisibility(View.GONE);
        mPhoneInputView.setVisibility(View.VISIBLE);

        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mPhoneInputView, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    @Override
    public String getCurrentMobile() {
        // Trimmed, so spaces typed before or after the number are not passed to the presenter.
        return mPhoneInputView.getInputValue().trim();
    }

    @Override
    public String getCountryCode() {
        return mPhoneInputView.getCountryCode();
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {
        mBtnConfirm.setOnClickListener(listener);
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
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        mPhoneInputView.setCountryCode(countryCode);
    }
}
