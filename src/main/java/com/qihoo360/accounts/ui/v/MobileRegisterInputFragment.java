/*
 * Builds the mobile-number registration screen and acts as the view behind the presenter named in
 * the annotation. The layout is inflated and initialised only on the first onCreateView; later
 * calls detach the cached root from its old parent and return it unchanged. initViews reads the
 * argument bundle to choose titles, show or hide the account-login and email-register links, and
 * pass the protocol URLs to the protocol view. The presenter reads the country code and phone
 * number through the getters and installs the send-SMS callback. Tapping register first checks
 * protocol agreement; if it is not given, a license dialog opens, and agreeing there ticks the
 * checkbox and runs the same callback.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.MobileRegisterInputPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IMobileRegisterInputView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 整体概述：
 * 改类是ui库的手机注册页面，没有集成该ui组件的接入方就不用关注该类。
 *
 */

@ViewPresenter(MobileRegisterInputPresenter.class)
public class MobileRegisterInputFragment extends ViewFragment implements IMobileRegisterInputView{
    /**
     * Cached across onCreateView calls so that the views and listeners are built only once per
     * fragment instance.
     */
    private View mRootView;
    private PhoneInputView mPhoneInputView;
    private Button mRegisterBtn;
    private TextView mAccountLoginTV;
    private TextView mEmailRegisterTV;
    private ProtocolView mProtocolView;
    /**
     * The bundle received as savedInstanceState, kept so that later clicks and the license dialog
     * read the same arguments; it is replaced on every onCreateView.
     */
    private Bundle mArgsBundle;
    /**
     * The container from the latest onCreateView, used as the parent for the license dialog.
     */
    private ViewGroup mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be assigned before initViews, because initAccountLoginTV and the title updates read
        // mArgsBundle instead of the parameter.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_mobile_register_input, container, false);
            // initViews calls getBoolean on savedInstanceState directly, so the first call needs a
            // non-null bundle.
            initViews(savedInstanceState);
        } else {
            // 在调用addView前判断一下mRootView是否已经有了parent，如果有就需要将其从parent中remove掉，否则当前fragment无法正常加载
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }

    private void  initViews(Bundle savedInstanceState){
        boolean isFullScreen = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        // The full-page flag defaults to false; only in full-page mode is the register hint added
        // as a subtitle.
        if(isFullScreen){
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_mobile_register_page_title", R.string.qihoo_accounts_register_phone, true);
            String registerHint = ResourceReadUtils.getString(mActivity, com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_register_hint);
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, registerHint);
        }else{
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_register_phone, false);
        }
        mPhoneInputView = new PhoneInputView(this, mRootView);
        mRegisterBtn = (Button) mRootView.findViewById(R.id.register_btn);
        initAccountLoginTV();
        mEmailRegisterTV = (TextView) mRootView.findViewById(R.id.email_register_btn);
        boolean isEmailRegisterEnable = savedInstanceState.getBoolean("qihoo_account_email_register_btn_enable", true);

        // False only when "add_email" holds exactly 0x000000FF. A missing key returns the default
        // 0x0000FF00, which differs from 0x000000FF, so the result is true.
        boolean idsControl = savedInstanceState.getInt("add_email", 0x0000FF00) != 0x000000FF;
        // The email link is visible only when both the enable flag (default true) and idsControl
        // are true. Example: enable true and "add_email" equal to 0x000000FF gives GONE.
        // showEmailRegisterLink can hide the link later but never shows it again.
        if(isEmailRegisterEnable) {
            if(idsControl) {
                mEmailRegisterTV.setVisibility(View.VISIBLE);
            }else{
                mEmailRegisterTV.setVisibility(View.GONE);
            }
        }else{
            mEmailRegisterTV.setVisibility(View.GONE);
        }
        String licenseUrl = savedInstanceState.getString("qihoo_account_license_url");
        String privacyUrl = savedInstanceState.getString("qihoo_account_privacy_url");
        String customUrl = savedInstanceState.getString("qihoo_account_custom_url");
        // Any URL key missing from the bundle reaches ProtocolView as null.
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        // Enter in the phone field clicks the register button, so it goes through the same
        // protocol check as a tap.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mRegisterBtn.performClick();
            }
        }, mPhoneInputView);
        // The phone input is the only InputLayout registered for the register button's state.
        EditTextUtil.setButtonStateChanged(mRegisterBtn, new InputLayout[]{mPhoneInputView});
        // Tapping empty space on the root view hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    /**
     * The link is hidden when the hide flag is set. Otherwise a tap opens the phone-password login
     * view if only-phone login is set, or the general login view with auto-login turned off.
     */
    private void initAccountLoginTV(){
        mAccountLoginTV = (TextView) mRootView.findViewById(R.id.account_login_btn);
        boolean isOnlyPhoneLogin = mArgsBundle.getBoolean("qihoo_account_is_only_phone_login", false);
        boolean isHideAccountLogin = mArgsBundle.getBoolean("qihoo_account_is_hide_account_login", false);
        if(isHideAccountLogin){
            mAccountLoginTV.setVisibility(View.GONE);
        }else{
            mAccountLoginTV.setVisibility(View.VISIBLE);
            if(isOnlyPhoneLogin){
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView("qihoo_account_phone_pwd_login_view", mArgsBundle, true);
                    }
                });
            }else{
                mAccountLoginTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Written into the shared mArgsBundle itself, so the false value stays
                        // there for any later showView or dialog that uses this bundle.
                        mArgsBundle.putBoolean("_quc_subpage_auto_login",false);
                        showView("qihoo_account_login_view", mArgsBundle, true);
                    }
                });
            }
        }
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

    /**
     * selectedCountryName is ignored; only the code reaches the input view.
     */
    @Override
    public void updateSelectedCountryInfo(String selectedCountryCode, String selectedCountryName) {
        mPhoneInputView.setCountryCode(selectedCountryCode);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public void setSendSmsListener(final UserActionCallback sendSMSAction) {
        // The click handler returns early when the protocol is unchecked. In that case the
        // callback runs only if the user agrees in the license dialog, which receives the
        // callback.
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isProtocolChecked()) {
                    showLicenseDialogView(mArgsBundle, sendSMSAction);
                    KeyboardUtil.hideSoftInput(mActivity);
                    return;
                }
                if (sendSMSAction != null) {
                    sendSMSAction.call();
                }
            }
        });
    }

    @Override
    public void showEmailRegisterLink(final UserActionCallback emailRegisterAction) {
        // A null action only hides the link. A non-null action leaves its visibility as initViews
        // set it, and the click handler still checks for null.
        if (emailRegisterAction == null) {
            mEmailRegisterTV.setVisibility(View.GONE);
        }
        mEmailRegisterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailRegisterAction != null) {
                    emailRegisterAction.call();
                }
            }
        });
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public int getRegisterAccountColor() {
        return ResourceReadUtils.getColor(getAppViewActivity(), R.color.qihoo_accounts_has_registed_color);
    }

    @Override
    public void jumpToLoginPage(Bundle bundle) {
        showView("qihoo_account_sms_phone_login_view", bundle, true);
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches set be_cover to false; the full-page flag copies isFullScreen(). The 15 is
        // passed to the showView overload with the bundle.
        if(isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        }else{
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", bundle, 15);
    }

    @Override
    public void showVerifyView(Bundle bundle) {
        // Only the full-page flag is set here, with no be_cover key, before switching to the
        // register view.
        if(isFullScreen()) {
            bundle.putBoolean("qihoo_account_is_full_page", true);
        }else{
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_mobile_register", bundle);
    }

    /**
     * 显示用户协议对话框界面
     *
     * @param bundle Bundle
     */
    private void showLicenseDialogView(@NonNull Bundle bundle, final UserActionCallback loginSmsCodeAction) {
        // Outside full-page mode the dialog is attached to the fragment's container; in full-page
        // mode it is attached one level up, to the container's parent. The flag is read from the
        // bundle passed in, which is mArgsBundle when called from the register button.
        ViewGroup parentView;
        if(!bundle.getBoolean("qihoo_account_is_full_page", false)){
            parentView = mContainer;
        } else {
            parentView = (ViewGroup) mContainer.getParent();
        }

        // The cast expects DialogViewManager to return a LicensePromptDialog for this view key.
        LicensePromptDialog alertDialog = (LicensePromptDialog) DialogViewManager.getInstance()
                .showDialogView(MobileRegisterInputFragment.this, parentView, "qihoo_account_license_prompt_view", bundle);
        String tempLicenseUrl = bundle.getString("qihoo_account_license_url");
        String tempPrivacyUrl = bundle.getString("qihoo_account_privacy_url");
        String tempCustomUrl = bundle.getString("qihoo_account_custom_url");
        // The list always holds the license and privacy URLs, using the built-in defaults when the
        // bundle value is null or empty, and the custom URL only when it is non-empty. So it has 2
        // or 3 entries; example: only a custom URL set gives default license, default privacy,
        // custom.
        List<String> tempList = new ArrayList<>();
        if (!TextUtils.isEmpty(tempLicenseUrl)) {
            tempList.add(tempLicenseUrl);
        }else {
            tempList.add("https://account.example/reg/protocol");
        }

        if (!TextUtils.isEmpty(tempPrivacyUrl)) {
            tempList.add(tempPrivacyUrl);
        }else {
            tempList.add("https://account.example/reg/privacy");
        }

        if (!TextUtils.isEmpty(tempCustomUrl)) {
            tempList.add(tempCustomUrl);
        }
        String[] tempUrls = tempList.toArray(new String[0]);
        alertDialog.setSpanContent(ResourceReadUtils.getString(getAppViewActivity(), R.string.qihoo_accounts_register_license), tempUrls);
        alertDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {
                // Only position 2 acts: it ticks the protocol checkbox first, so later taps on
                // register pass the check, and then runs the send-SMS callback. Other positions do
                // nothing here.
                if(position == 2){
                    if(mProtocolView != null){
                        mProtocolView.setCheckboxState(true);
                    }
                    if(loginSmsCodeAction != null){
                        loginSmsCodeAction.call();
                    }
                }
            }
        });
    }


}
