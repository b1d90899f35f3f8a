/*
 * First step of a phone reset: the user enters a phone number, with an optional country-code
 * picker, and taps the button to request an SMS code. FindPwdInputPresenter, bound by the
 * annotation, reads the number and country through the getters and installs the send and
 * other-ways callbacks. It then opens either the captcha view or the code-and-password view
 * "qihoo_account_find_pwd". Both openers stamp the bundle with the current full-screen mode before
 * passing it on.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.FindPwdInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IFindPwdInputView;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter(FindPwdInputPresenter.class)
public class FindPwdViewInputFragment extends ViewFragment implements IFindPwdInputView {

    private View mRootView;
    private Button mResetPwdBtn;
    private TextView mOtherWaysTV;
    private PhoneInputView mPhoneInputView;
    private Bundle mArgsBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so initViews can read the first-way setting and pass the bundle to the title
        // updates.
        mArgsBundle = savedInstanceState;
        // Views are built once. Later calls only detach the kept root view from its previous
        // parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_find_pwd_input, container, false);
            initViews(savedInstanceState);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        boolean isFullPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);

        final SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);

        // A full page gets a subtitle from the shared base resources. The embedded layout shows
        // only the title.
        if (isFullPage) {
            titleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_findpwd_by_mobile_reset, true);

            String title = ResourceReadUtils.getString(mActivity,
                    com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_findpwd_sub_mobile);
            titleBar.updateSpecialSubTitleNew(mArgsBundle, title);
        } else {
            titleBar.updateSpecialTitleNew(mArgsBundle, "", R.string.qihoo_accounts_findpwd_by_mobile_reset, false);
        }

        mPhoneInputView = new PhoneInputView(this, mRootView);
        mResetPwdBtn = (Button) mRootView.findViewById(R.id.reset_pwd_btn);
        mOtherWaysTV = (TextView) mRootView.findViewById(R.id.other_way_btn);

        // Defaults to true, so the other-ways link stays visible unless the bundle sets false.
        boolean showFindPwd = savedInstanceState.getBoolean("qihoo_account_show_find_pwd", true);

        if(!showFindPwd) {
            mOtherWaysTV.setVisibility(View.GONE);
        }

        // Defaults to "pri_mobile_find_pwd", so this check hides the link only when the bundle
        // names the email way first. Either check alone can hide the link, and nothing here shows
        // it again.
        if ("pri_email_find_pwd".equals(mArgsBundle.getString(
                "qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd"))) {
            mOtherWaysTV.setVisibility(View.GONE);
        }

        // Enter in the phone field taps the reset button, which setSendSmsListener wires to the
        // send callback.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mResetPwdBtn.performClick();
            }
        }, mPhoneInputView);

        EditTextUtil.setButtonStateChanged(mResetPwdBtn, new InputLayout[]{mPhoneInputView});

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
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
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public void showCountrySelectView(boolean show) {
        mPhoneInputView.showCountryCode(show);
    }

    /**
     * Only the code reaches the input view; countryName is not used.
     */
    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        mPhoneInputView.setCountryCode(countryCode);
    }

    /**
     * On this screen the reset button carries the send-code callback. A null callback leaves taps
     * doing nothing.
     */
    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        mResetPwdBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void setOtherWaysAction(final UserActionCallback callback) {
        mOtherWaysTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    /**
     * Clears "qihoo_account_be_cover" in both branches and copies isFullScreen() into
     * "qihoo_account_is_full_page", changing the caller's bundle in place.
     */
    @Override
    public void showCaptchaView(Bundle bundle) {
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    /**
     * Applies the same full-page stamping, without touching "qihoo_account_be_cover", before
     * opening the code-and-password screen.
     */
    @Override
    public void showVerifyView(Bundle bundle) {
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_find_pwd", bundle);
    }
}
