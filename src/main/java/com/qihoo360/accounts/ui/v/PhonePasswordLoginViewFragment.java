/*
 * Runs a phone-number-and-password login screen that its presenters drive through the view
 * interfaces. onCreateView inflates the layout on the first call and reuses that root view
 * afterwards. initViews reads the argument bundle to set up the title, the inputs, the
 * forgot-password and register links, the protocol checkbox and the "more ways" dialog. A
 * presenter installs the login action through setLoginBtnOnClickListener and reads account,
 * password and captcha back through the getters. mArgsBundle is the shared bundle that click
 * handlers read and write before opening other views.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.PhonePasswordLoginPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.base.v.IOverseaPhoneLoginView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.PhoneInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * Both presenters bind to this one fragment, which serves the phone login view interface and the
 * auth login interface at once.
 */
@ViewPresenter({PhonePasswordLoginPresenter.class, AuthLoginByAutoCompleteInfoPresenter.class})
public class PhonePasswordLoginViewFragment extends ViewFragment implements IOverseaPhoneLoginView, IAuthLoginView {

    private PhoneInputView mPhoneInputView;
    private CaptchaInputView mCaptchaInputView;
    private PasswordInputView mPasswordInputView;
    private ProtocolView mProtocolView;
    private View mLoginBtn;
    private View mRootView;
    private ViewGroup mContainer;
    private Bundle mArgsBundle;

    private SpecialTitleBar mTitleBar;
    // Set from the arguments in initViews; when true, the forgot-password click opens the
    // find-password entry view instead of a find-password input view.
    private boolean mFindPwdEnterEnable = false;

    private boolean mPhoneLoginEnable = true;

    // Defaults to "pri_mobile_find_pwd"; only "pri_email_find_pwd" switches the forgot-password
    // click to the other input view.
    private String mPriFindPwdWay;
    // Assigned each time showDialogView opens the dialog; it is null until the dialog has been
    // opened once.
    private AuthLoginDialog mAuthLoginDialogView;
    // Kept so that a listener set before the dialog exists is applied when showDialogView opens
    // it.
    private IAuthClickListener mAuthClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle args) {
        mArgsBundle = args;
        mContainer = container;
        // Inflates and initialises only once, so later calls keep the same widgets and their
        // state. A reused view is removed from its old parent first, because a View can have only
        // one parent and adding it again would throw.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_phone_password_login, container, false);
            initViews(args);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // The page tag is rewritten on every call, including reuse. initViews writes it without a
        // null check, so the first call needs non-null args.
        if (args != null) {
            args.putString("qihoo_account_current_page", "qihoo_account_phone_pwd_login_view");
        }

        return mRootView;
    }

    private void initViews(Bundle args) {
        args.putString("qihoo_account_current_page", "qihoo_account_phone_pwd_login_view");
        mTitleBar =
                new SpecialTitleBar(this, mRootView, args);
        // Both branches set the same title key and string; full-screen passes true and also sets
        // the subtitle from an empty-text resource.
        if (isFullScreen()) {
            mTitleBar.updateSpecialTitleNew(
                    mArgsBundle,
                    "qihoo_accounts_phone_pwd_login_title",
                    R.string.qihoo_accounts_phone_password_login_top_title,
                    true);
            String subTitleStr = ResourceReadUtils.getString(mActivity,R.string.qihoo_accounts_default_empty);
            mTitleBar.updateSpecialSubTitleNew(mArgsBundle,subTitleStr);
        } else {
            mTitleBar.updateSpecialTitleNew(
                    mArgsBundle,
                    "qihoo_accounts_phone_pwd_login_title",
                    R.string.qihoo_accounts_phone_password_login_top_title,
                    false);
        }
        mTitleBar.updateLogo(args);
        mPhoneInputView = new PhoneInputView(this, mRootView);
        // The country code starts empty; updateSelectedCountryInfo, setLastLoginPhone and
        // setAccount replace it later.
        mPhoneInputView.setCountryCode("");
        mCaptchaInputView = new CaptchaInputView(this, mRootView);
        mPasswordInputView = new PasswordInputView(this, mRootView);
        mLoginBtn = mRootView.findViewById(R.id.login_btn);
        mFindPwdEnterEnable = args.getBoolean("qihoo_account_find_password_enter_enable", false);
        mPriFindPwdWay = args.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
        mRootView.findViewById(R.id.qihoo_accounts_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the entry flag off, the stored first way picks the view:
                // "pri_email_find_pwd" opens the other input view, and any other value opens the
                // default input view.
                if (mFindPwdEnterEnable) {
                    // Clears this flag in the shared bundle before it is handed to the
                    // find-password entry view.
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view", mArgsBundle);
                } else {
                    if ("pri_email_find_pwd".equals(mPriFindPwdWay)) {
                        showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                    } else {
                        showView("qihoo_account_find_pwd_input", mArgsBundle);
                    }
                }
                QHStatManager.getInstance().onEvent("mobileLogin_forgetPwd_button");
            }
        });

        // Pressing Enter in any of the three inputs clicks the login button, so it goes through
        // the same protocol check as a tap.
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {

            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mPhoneInputView, mPasswordInputView, mCaptchaInputView);
        // Only the phone and password inputs are given to the button-state helper; the captcha
        // input is left out.
        EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{mPhoneInputView, mPasswordInputView});

        TextView registerLink = (TextView) mRootView.findViewById(R.id.qihoo_accounts_register_link);
        boolean isRegisterBtnEnable = args.getBoolean("qihoo_accounts_account_register_btn_enable", false);
        // The default equals the compared constant, so a missing key makes the flag true. Any
        // other stored int makes it false; for example, with no "add_email" key, getInt returns
        // 65280 and addEmail is true.
        boolean addEmail = 65280 == mArgsBundle.getInt("add_email", 65280);
        boolean addMobile = 65295 == mArgsBundle
                .getInt("add_mobile", 65295);

        // The link is hidden when the register-button flag is on. Otherwise it shows if email or
        // mobile registration is allowed, and it hides only when both flags are false.
        if (isRegisterBtnEnable) {
            registerLink.setVisibility(View.GONE);
        } else {
            if (addEmail || addMobile) {
                registerLink.setVisibility(View.VISIBLE);
            } else {
                registerLink.setVisibility(View.GONE);
            }
        }
        setRegisterLink(registerLink);

        String licenseUrl = args.getString("qihoo_account_license_url");
        String privacyUrl = args.getString("qihoo_account_privacy_url");
        String customUrl = args.getString("qihoo_account_custom_url");
        // The checkbox is shown by default. When it is hidden, its state is forced to checked so
        // the hidden box never holds the login back.
        boolean enableShowCheckbox = args.getBoolean("qihoo_account_protocol_checkbox_phone_pwd", true);
        boolean isProtocolChecked = args.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);
        mProtocolView = new ProtocolView(this, mRootView, licenseUrl, privacyUrl, customUrl);
        mProtocolView.showCheckbox(enableShowCheckbox);
        if (!enableShowCheckbox) {
            mProtocolView.setCheckboxState(true);
        } else {
            // Restores the state that the more-ways click saved into the bundle, so a recreated
            // screen keeps the user's choice.
            if (isProtocolChecked) {
                mProtocolView.setCheckboxState(true);
            } else {
                mProtocolView.setCheckboxState(false);
            }
        }
        boolean otherLoginWaysEnable = args.getBoolean("qihoo_account_other_login_ways_enable", true);
        if (otherLoginWaysEnable) {
            mRootView.findViewById(R.id.qihoo_accounts_umc_more_way).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.qihoo_accounts_umc_more_way).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardUtil.hideSoftInput(mActivity);
                    // Saves the live checkbox state into the bundle before it is passed to the
                    // dialog.
                    if (mArgsBundle != null) {
                        mArgsBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked",
                                mProtocolView.isProtocolChecked());
                    }
                    showDialogView(mArgsBundle);
                    QHStatManager.getInstance().onEvent("mobileLogin_moreLogin_button");
                }
            });
        } else {
            mRootView.findViewById(R.id.qihoo_accounts_umc_more_way).setVisibility(View.GONE);
        }

        mPhoneLoginEnable = args.getBoolean("qihoo_accounts_account_phone_login_enable",true);
        // A tap on the empty background hides the soft keyboard.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideSoftInput(mActivity,mRootView);
            }
        });
    }

    private void setRegisterLink(final TextView view) {
        view.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_link_end));
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flags are re-read from mArgsBundle at click time, so later bundle changes
                // take effect. If both are allowed, priRegWay chooses the view, and a value other
                // than the two known names opens nothing. If only one is allowed, that view opens.
                // If neither is allowed, nothing opens, but the stat event is still logged.
                boolean addEmail = 65280 == mArgsBundle.getInt("add_email", 65280);
                boolean addMobile = 65295 == mArgsBundle
                        .getInt("add_mobile", 65295);
                String priRegWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way", "pri_mobile_reg");
                if (addEmail && addMobile) {
                    if ("pri_email_reg".equals(priRegWay)) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else if ("pri_mobile_reg".equals(priRegWay)) {
                        showView("qihoo_account_mobile_register_input", mArgsBundle);
                    }
                } else if (!addMobile) {
                    showView("qihoo_account_email_register_input", mArgsBundle);
                } else if (!addEmail) {
                    showView("qihoo_account_mobile_register_input", mArgsBundle);
                }

                QHStatManager.getInstance().onEvent("mobileLogin_register_button");
            }
        });
    }

    @Override
    public String getAccount() {
        // Trims the input. An empty result returns "" without the country code; otherwise the
        // result is the country code plus the trimmed number, so code "" and input " 123 " give
        // "123".
        String pNum = mPhoneInputView.getInputValue();
        pNum = pNum.trim();
        if (TextUtils.isEmpty(pNum)) {
            return "";
        } else {
            return mPhoneInputView.getCountryCode() + pNum;
        }
    }

    @Override
    public String getPassword() {
        // Trimmed, unlike getPhoneNumber, which returns the raw input.
        return mPasswordInputView.getInputValue().trim();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue().trim();
    }

    @Override
    public void showCaptcha(Bitmap bitmap, UserActionCallback reCaptchAction) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(reCaptchAction);
    }

    @Override
    public void setLoginBtnOnClickListener(final UserActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // If the protocol is unchecked, the license prompt is opened with the presenter's
               // callback so that confirming it can still log in. The keyboard is hidden, and the
               // login stat event is skipped on that path.
               if (!isProtocolChecked()) {
                    showLicenseDialogView(mArgsBundle,callback);
                    KeyboardUtil.hideSoftInput(mActivity);
                   return ;
               }
               callback.call();
                QHStatManager.getInstance().onEvent("mobileLogin_login_button");
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle args) {
        // Both branches clear "be_cover"; "is_full_page" simply mirrors isFullScreen, and the
        // captcha view reads that flag to decide its overlay.
        if (isFullScreen()) {
            args.putBoolean("qihoo_account_be_cover",false);
            args.putBoolean("qihoo_account_is_full_page",true);

        } else {
            args.putBoolean("qihoo_account_be_cover",false);
            args.putBoolean("qihoo_account_is_full_page",false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", args);
        QHStatManager.getInstance().onEvent("mobileLogin_showPicCapcha_jk");
    }

    @Override
    public void updateSelectedCountryInfo(String countryCode, String countryName) {
        mPhoneInputView.setCountryCode(countryCode);
    }

    @Override
    public void setCountryAction(UserActionCallback action) {
        mPhoneInputView.setCountryCodeClickAction(action);
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneInputView.getInputValue();
    }

    @Override
    public void setLastLoginPhone(String countryCode, String countryName, String phoneNumber) {
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setInputValue(phoneNumber);
        // Moves the cursor to the end of the number, and moves focus to the password only when a
        // number was filled in.
        EditTextUtil.selectionEnd(mPhoneInputView.getInputEditText());
        if (!TextUtils.isEmpty(phoneNumber)) {
            EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
        }
    }

    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    @Override
    public void setAccount(String countryCode, String number) {
        mPhoneInputView.setCountryCode(countryCode);
        mPhoneInputView.setInputValue(number);
    }

    @Override
    public void setAuthClickListener(IAuthClickListener listener) {
        mAuthClickListener = listener;
        // If the dialog is not open yet, the stored listener is applied later in showDialogView.
        if(mAuthLoginDialogView != null){
            mAuthLoginDialogView.setAuthClickListener(listener);
        }
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState is false, back closes the other-login dialog; otherwise it only
        // logs the close event.
        if (!getBackPressState()) {
            DialogViewManager.getInstance().closeDialogView(this,"qihoo_account_other_login_dialog_view");
        }else{
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }


    private void showDialogView(Bundle args) {
        // Null args do nothing. When not full-page, the dialog goes into the container's
        // grandparent; when full-page, it goes into the container's parent.
        if (args == null) {
            return;
        }
        ViewGroup parent;
        if (!args.getBoolean("qihoo_account_is_full_page", false)) {
            parent = (ViewGroup) mContainer.getParent().getParent();
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        // The cast relies on the dialog registered under this key being an AuthLoginDialog; the
        // stored click listener is attached right after.
        AuthLoginDialog dialog = (AuthLoginDialog) DialogViewManager.getInstance()
                .showDialogView(this, parent, "qihoo_account_other_login_dialog_view", args);
        mAuthLoginDialogView = dialog;
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }

    private void showLicenseDialogView(@NonNull Bundle args, final UserActionCallback callback) {
        ViewGroup parent;
        // The parent is chosen one level lower than in showDialogView: the container itself when
        // not full-page, and the container's parent when full-page.
        if (!args.getBoolean("qihoo_account_is_full_page", false)) {
            parent = mContainer;
        } else {
            parent = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog dialog = (LicensePromptDialog) DialogViewManager.getInstance()
                .showDialogView(this, parent, "qihoo_account_license_prompt_view", args);
        dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View dialog, int which) {
                // Only button code 2 runs the login callback (when it is non-null) and checks the
                // protocol box; other codes do nothing here.
                if (which == 2) {
                    if (callback != null) {
                        callback.call();
                    }
                    if(mProtocolView != null){
                        mProtocolView.setCheckboxState(true);
                    }
                }
            }
        });
    }

    // Empties the password field directly through its EditText.
    public void clearPassword(){
        mPasswordInputView.getInputEditText().setText("");
    }
}
