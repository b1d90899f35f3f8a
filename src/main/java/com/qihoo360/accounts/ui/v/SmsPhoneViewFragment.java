/*
 * Runs the phone-number entry step of SMS login: the user enters a number, with a country code
 * when shown, accepts the protocol and taps the button that asks for an SMS code. The class
 * annotation names two presenters, one for the SMS flow and one for third-party login, and the
 * class implements both view interfaces. Setup comes from the bundle given to onCreateView, which
 * is also kept as mArgsBundle and handed to overlay dialogs, so writes to it are seen by later
 * readers of that bundle. Overlays go into a layout found by walking up from the container, a
 * different number of levels for full-page and half-screen layouts.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.SmsPhonePresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

@ViewPresenter({SmsPhonePresenter.class, AuthLoginByAutoCompleteInfoPresenter.class})
public class SmsPhoneViewFragment extends ViewFragment implements ISmsPhoneView, IAuthLoginView {

    private View mRootView;
    private PhoneInputView mPhoneInputView;
    private Button mSendMsgBtn;
    private ProtocolView mProtocolView;
    private Bundle mArgsBundle;
    private AuthLoginDialog mAuthLoginDialogView;
    private ViewGroup mContainer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both the bundle and the container are refreshed on every call, even when the root view
        // is reused, so the dialogs find their host from the latest container.
        mArgsBundle = savedInstanceState;
        mContainer = container;
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sms_phone_view, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        return mRootView;
    }
    private void initViews(final Bundle savedInstanceState) {
        // Records this page under the current-page key in the shared bundle, which later dialogs
        // and views receive.
        savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_sms_phone_login_view");
        boolean isFullPage = savedInstanceState.getBoolean("qihoo_account_is_full_page", false);
        SpecialTitleBar specialTitleBar = new SpecialTitleBar(this, mRootView, savedInstanceState);
        // Full page hides both hints and shows the auto-register tip as a subtitle; half screen
        // shows only the SMS hint. Both branches use the same title key and string, with only the
        // last argument differing.
        if (isFullPage) {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.GONE);
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_sms_verify_login_item, true);
            String str = ResourceReadUtils.getString(mActivity,com.qihoo360.accounts.ui.base.R.string.qihoo_accounts_sms_login_auto_register_tips);
            specialTitleBar.updateSpecialSubTitleNew(mArgsBundle, str);
        } else {
            mRootView.findViewById(R.id.txt_hint).setVisibility(View.GONE);
            mRootView.findViewById(R.id.qihoo_account_sms_hint).setVisibility(View.VISIBLE);
            specialTitleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_account_phone_login_page_title", R.string.qihoo_accounts_sms_verify_login_item, false);
        }
        mPhoneInputView = new PhoneInputView(this, mRootView);
        mSendMsgBtn = (Button) mRootView.findViewById(R.id.login_btn);
        String arg01 = savedInstanceState.getString("qihoo_account_license_url");
        String arg02 = savedInstanceState.getString("qihoo_account_privacy_url");
        String arg03 = savedInstanceState.getString("qihoo_account_custom_url");
        // Shown checkbox defaults to true and the stored checked state to false.
        boolean isOpenProtolCheckBox = savedInstanceState.getBoolean("qihoo_account_protocol_checkbox_sms", true);
        boolean isChecked = savedInstanceState.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new ProtocolView(this, mRootView, arg01, arg02, arg03);
        mProtocolView.showCheckbox(isOpenProtolCheckBox);
        // A hidden checkbox is always set checked, since the user cannot tick it; when shown, the
        // stored state decides. For example, checkbox flag true with no stored state gives an
        // unchecked box, while checkbox flag false gives a checked one regardless.
        if (!isOpenProtolCheckBox) {
            mProtocolView.setCheckboxState(true);
        } else if (isChecked) {
            mProtocolView.setCheckboxState(true);
        } else {
            mProtocolView.setCheckboxState(false);
        }
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mSendMsgBtn.performClick();
            }
        }, mPhoneInputView);

        EditTextUtil.setButtonStateChanged(mSendMsgBtn,
                new InputLayout[]{mPhoneInputView
                });
        // The more-ways entry is shown unless the bundle turns it off.
        boolean isShowOtherLoginWays = savedInstanceState.getBoolean("qihoo_account_other_login_ways_enable", true);
        if (isShowOtherLoginWays) {
            mRootView.findViewById(R.id.qihoo_accounts_umc_more_way).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.qihoo_accounts_umc_more_way).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtil.hideSoftInput(mActivity);
                    // Saving the current checkbox state into the bundle before opening the dialog
                    // means the dialog, and any later read of this key, sees what the user chose
                    // instead of the value from setup.
                    if (mArgsBundle != null) {
                        mArgsBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", mProtocolView.isProtocolChecked());
                    }
                    showDialogView(mArgsBundle);
                    QHStatManager.getInstance().onEvent("smsLogin_moreLogin_button");
                }
            });
        } else {
            mRootView.findViewById(R.id.qihoo_accounts_umc_more_way).setVisibility(View.GONE);
        }
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });
    }

    // Does nothing without a bundle. The dialog goes into the container's grandparent in
    // half-screen mode and its parent in full-page mode, and gets the stored auth listener at
    // once, so a listener set earlier through setAuthClickListener still reaches it.
    private void showDialogView(Bundle args) {
        if (args == null) {
            return;
        }
        ViewGroup superLayout;
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            //半屏
            superLayout = (ViewGroup) mContainer.getParent().getParent();
        } else {
            //全屏
            superLayout = (ViewGroup) mContainer.getParent();
        }
        mAuthLoginDialogView = (AuthLoginDialog) DialogViewManager.getInstance().
                showDialogView(this, superLayout, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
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
    public void showCountrySelectView(boolean isShow) {
        mPhoneInputView.showCountryCode(isShow);
    }

    @Override
    public void updateSelectedCountryInfo(String code, String nameEN) {
        mPhoneInputView.setCountryCode(code);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public void setPhoneNumber(String phoneNumber) {
        mPhoneInputView.setInputValue(phoneNumber);
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
    }

    @Override
    public void setLastLoginPhoneNumber(String countryCode, String countryName, String phoneNumber) {
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setInputValue(phoneNumber);
    }

    @Override
    public void setSendSmsListener(final UserActionCallback callback) {
        // Until the protocol is accepted, a tap opens the license prompt instead of sending,
        // passing along the callback so the prompt can send later; only with the protocol checked
        // does the tap send right away and log the stat event.
        mSendMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isProtocolChecked()) {
                    showLicenseDialogView(mArgsBundle, callback);
                    KeyboardUtil.hideSoftInput(mActivity);
                } else {
                    if (callback != null) {
                        callback.call();
                    }
                    QHStatManager.getInstance().onEvent("smsLogin_getSmsCaptcha_button");
                }
            }
        });
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void showSMSView(Bundle args) {
        // Stores the current full-screen state in the caller's bundle, which is then passed on to
        // showView.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_verify_view", args);
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Same as showSMSView, and the cover flag is set to false in both modes.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", true);
        } else {
            args.putBoolean("qihoo_account_be_cover", false);
            args.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_sms_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("smsLogin_showPicCaptcha_jk");
    }

    /**
     * 第三方登录的回调
     */
    private IAuthLoginView.IAuthClickListener mAuthClickListener;
    @Override
    public void setAuthClickListener(IAuthLoginView.IAuthClickListener listener) {
        // Stored and, if the dialog already exists, forwarded at once; showDialogView applies the
        // stored one, so the order of these calls does not matter.
        mAuthClickListener = listener;
        if (mAuthLoginDialogView != null) {
            mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
        }
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState returns false the more-ways dialog is closed; otherwise only the
        // close-button stat event is logged.
        if (!getBackPressState()) {
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_other_login_dialog_view");
        } else {
            //关闭按钮埋点
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    /**
     * 注册登录，规则提示弹框
     */
    private void showLicenseDialogView(@NonNull final Bundle args,final UserActionCallback callback) {
        // In half-screen mode the prompt goes into the container itself, one level below where the
        // more-ways dialog goes, while in full-page mode both use the container's parent.
        ViewGroup superLayout;
        boolean isFullPage = args.getBoolean("qihoo_account_is_full_page", false);
        if (!isFullPage) {
            //半屏
            superLayout = mContainer;
        } else {
            //全屏
            superLayout = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog licensePromptDialog = (LicensePromptDialog) DialogViewManager.getInstance().
                showDialogView(this, superLayout, "qihoo_account_license_prompt_view", args);
        licensePromptDialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // Only position 2 runs the pending send callback and then ticks the protocol
                // checkbox, so the next tap sends directly; any other position leaves both
                // untouched.
                if (position == 2) {
                    if (callback != null) {
                        callback.call();
                    }
                    if (mProtocolView != null) {
                        mProtocolView.setCheckboxState(true);
                    }
                }
            }
        });
    }
}
