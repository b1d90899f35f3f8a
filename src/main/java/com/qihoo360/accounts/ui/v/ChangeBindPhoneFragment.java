/*
 * Shows the first step of changing the bound phone. The superclass setup is reused, the masked
 * current number is shown and the editable phone input is hidden. Enter in the captcha or SMS
 * field clicks the confirm button. nextPageAction then opens the new-phone page, passing on the
 * bundle saved during setup.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.View;

import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.BaseChangeBindPhonePresenter;
import com.qihoo360.accounts.ui.tools.EditTextUtil;

/**
 * <p/>
 * 换绑原手机号页面
 */
@ViewPresenter(BaseChangeBindPhonePresenter.class)
public class ChangeBindPhoneFragment extends BaseChangeBindPhoneFragment {

    private Bundle mBundle;

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Saved so that nextPageAction can forward the same arguments to the new-phone page.
        mBundle = savedInstanceState;
        mMaskMobileView.setVisibility(View.VISIBLE);
        mPhoneInputView.setVisibility(View.GONE);

        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mBtnConfirm.performClick();
            }
        }, mCaptchaInputView, mMobileSmsCodeInputView);
    }

    @Override
    public void setBtnConfirmListener(View.OnClickListener listener) {
        mBtnConfirm.setOnClickListener(listener);
    }

    @Override
    public void nextPageAction() {
        showView("qihoo_account_bind_new_mobile_view", mBundle);
    }
}
