/*
 * Builds and drives the account-and-password login screen, acting as the view for both a
 * password-login presenter and an auth-login presenter. onCreateView inflates the layout once and
 * keeps the incoming bundle as mArgsBundle. initViews then reads flags from that bundle to set
 * hints, the forgot-password route, the register link, the other-login-ways entry and the protocol
 * checkbox. The presenters read inputs through the getters and attach the login action through
 * setLoginBtnOnClickListener, which first requires the protocol to be ticked. Dialogs for other
 * login ways and the license prompt are opened through DialogViewManager in containers one or two
 * levels above the fragment's container.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.base.utils.InputChecker;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.p.QihooAccountLoginPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.v.IAccountLoginView;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.tools.DialogViewManager;
import com.qihoo360.accounts.ui.tools.EditTextUtil;
import com.qihoo360.accounts.ui.widget.CaptchaInputView;
import com.qihoo360.accounts.ui.widget.InputLayout;
import com.qihoo360.accounts.ui.widget.PasswordInputView;
import com.qihoo360.accounts.ui.widget.ProtocolView;
import com.qihoo360.accounts.ui.widget.QAccountEditText;
import com.qihoo360.accounts.ui.widget.QHRelativeLayout;
import com.qihoo360.accounts.ui.widget.QihooAccountInputView;
import com.qihoo360.accounts.ui.widget.QihooLoginWayView;
import com.qihoo360.accounts.ui.widget.SpecialTitleBar;

/**
 * 登录页面
 */
@ViewPresenter({QihooAccountLoginPresenter.class,
        AuthLoginByAutoCompleteInfoPresenter.class})
public class QihooAccountLoginViewFragment extends ViewFragment implements IAccountLoginView, IAuthLoginView {

    private View mRootView;

    private Bundle mArgsBundle;

    private ViewGroup mContainer;
    // 其他登录方式
    private QihooLoginWayView mLoginWayView;

    // 帐号输入
    private QihooAccountInputView mAccountInputView;

    // 验证码输入框
    private CaptchaInputView mCaptchaInputView;

    private PasswordInputView mPasswordInputView;

    private View mLoginBtn;

    private QAccountEditText mQAccountEdit;

    // 协议
    private ProtocolView mProtocolView;

    private TextView mRegisterLinkTV;

    // When false, the account hint becomes an email hint, the login click only proceeds for an
    // account that passes the email check, and the register link always opens email registration
    // when both kinds are allowed.
    private boolean mPhoneLoginEnable = true;

    // When true, the forgot-password link opens the find-password entry view instead of choosing
    // between email and mobile recovery.
    private boolean mFindPwdEnterEnable = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        // Kept so that the click handlers created later can read routing flags from it and write
        // state into it.
        mArgsBundle = savedInstanceState;

        mContainer = container;
        // The root view is inflated only once and reused, so a recreated view is first detached
        // from its old parent, because a View cannot be added to a second parent.
        if (mRootView == null) {
            // 创建布局
            mRootView = inflater.inflate(R.layout.view_fragment_qihoo_account_login_view, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup vg = ((ViewGroup) parent);
                vg.removeView(mRootView);
            }
        }
        if (savedInstanceState != null) {
            savedInstanceState.putString("qihoo_account_current_page", "qihoo_account_login_view");
        }

        return mRootView;
    }

    private void initViews(final Bundle bundle) {
        // Assumes a non-null bundle; the current-page marker is written here and again in
        // onCreateView.
        bundle.putString("qihoo_account_current_page", "qihoo_account_login_view");

        // 全屏通用布局处理
        initFullConfigure(isFullScreen());

        SpecialTitleBar titleBar = new SpecialTitleBar(this, mRootView, bundle);
        if (isFullScreen()) {
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_account_login_title",
                    R.string.qihoo_accounts_login_welcome_top_title, true);
            String defaultEmpty = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_default_empty);
            titleBar.updateSpecialSubTitleNew(mArgsBundle, defaultEmpty);
        } else {
            titleBar.updateSpecialTitleNew(mArgsBundle, "qihoo_accounts_account_login_title",
                    R.string.qihoo_accounts_login_top_title, false);
        }

        titleBar.updateLogo(bundle);
        // 点击隐藏键盘
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(mActivity, mRootView);
            }
        });

        mQAccountEdit = (QAccountEditText) mRootView.findViewById(R.id.qihoo_accounts_zhang_hao);
        // 动态设置QAccountEdit下拉框宽度
        final View inputViewLayout = mRootView.findViewById(R.id.qihoo_accounts_text_layout);
        // Measured width is 0 until layout has run, so the listener keeps waiting and lets drawing
        // continue; on the first frame with a real width it copies that width to the drop-down and
        // removes itself so this runs only once.
        inputViewLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (inputViewLayout.getMeasuredWidth() == 0) {
                    return true;
                } else {
                    //设置下拉框宽度和高度
                    mQAccountEdit.setDropDownWidth(inputViewLayout.getMeasuredWidth());
                    mQAccountEdit.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                    inputViewLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            }
        });
        // 根据配置显示不同文案
        String qHoo360 = ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_comp);
        // The resource string is split on literal "|" characters (escaped because split takes a
        // regex); if the title contains any piece, is360 becomes true and the generic hint is
        // used, otherwise the other hint is set.
        String[] items = qHoo360.split("\\|");
        boolean is360 = false;
        String loginTitle = titleBar.getSpecialTitle();
        for (String s : items) {
            if (loginTitle.contains(s)) {
                is360 = true;
                break;
            }
        }
        if (!is360) {
            mQAccountEdit.setHintText(R.string.qihoo_accounts_login_account_360_hint);
        } else {
            mQAccountEdit.setHintText(R.string.qihoo_accounts_login_account_hint);
        }

        // Checked after the title-based hint so that, with phone login disabled, the email hint
        // replaces whichever hint was chosen above.
        mPhoneLoginEnable = bundle.getBoolean("qihoo_accounts_account_phone_login_enable", true);
        if (!mPhoneLoginEnable) {
            mQAccountEdit.setHintText(R.string.qihoo_accounts_register_email_input_hint);
        }
        mQAccountEdit.setLoginStatBoolean(true);

        mFindPwdEnterEnable = bundle.getBoolean("qihoo_account_find_password_enter_enable", false);
        mRootView.findViewById(R.id.qihoo_accounts_forget_pwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing order: the find-password entry view wins when enabled; otherwise email
                // recovery opens only when the first way is exactly "pri_email_find_pwd", and any
                // other value, including the "pri_mobile_find_pwd" default, opens the mobile page.
                if(mFindPwdEnterEnable){
                    mArgsBundle.putBoolean("qihoo_account_show_find_pwd", false);
                    showView("qihoo_account_find_password_enter_view",mArgsBundle);
                }else if ("pri_email_find_pwd".equals(
                        mArgsBundle.getString("qihoo_accounts_account_find_pwd_first_way",
                                "pri_mobile_find_pwd"))) {
                    showView("qihoo_account_find_pwd_other_input", mArgsBundle);
                } else {
                    showView("qihoo_account_find_pwd_input", mArgsBundle);
                }

                QHStatManager.getInstance().onEvent("accountLogin_forgetPwd_button");
            }
        });

        if (bundle.getBoolean("qihoo_account_other_login_ways_enable", true)) {
            mRootView.findViewById(R.id.qihoo_accounts_other_login_ways).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.qihoo_accounts_other_login_ways).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtil.hideSoftInput(mActivity);
                    if (mArgsBundle != null) {
                        // The current checkbox state is saved into the bundle before the dialog
                        // opens, so the dialog receives the same ticked or unticked state.
                        mArgsBundle.putBoolean("qihoo_account_protocol_checkbox_ischecked", mProtocolView.isProtocolChecked());
                    }
                    showDialogView(mArgsBundle);

                    QHStatManager.getInstance().onEvent("accountLogin_moreLogin_button");
                }
            });
        } else {
            mRootView.findViewById(R.id.qihoo_accounts_other_login_ways).setVisibility(View.GONE);
        }

        // 帐号输入框
        mAccountInputView = new QihooAccountInputView(this, mRootView);

        // 验证码输入框
        mCaptchaInputView = new CaptchaInputView(this, mRootView);

        // 密码输入框
        mPasswordInputView = new PasswordInputView(this, mRootView);

        mLoginBtn = mRootView.findViewById(R.id.login_btn);

        mRegisterLinkTV = (TextView) mRootView.findViewById(R.id.qihoo_accounts_register_link);
        boolean registerBtnEnable = bundle.getBoolean("qihoo_accounts_account_register_btn_enable", false);
        // Each flag is true when its key is missing or holds the same value as its default.
        boolean isShowEmail = 65280 == mArgsBundle.getInt("add_email", 65280);
        boolean isShowPhone = 65295 == mArgsBundle.getInt("add_mobile", 65295);
        // The link is hidden when a separate register button is enabled, or when neither email nor
        // phone registration is allowed; otherwise it is shown.
        if (registerBtnEnable) {
            mRegisterLinkTV.setVisibility(View.GONE);
        } else if (!(isShowEmail || isShowPhone)) {
            mRegisterLinkTV.setVisibility(View.GONE);
        } else {
            mRegisterLinkTV.setVisibility(View.VISIBLE);
        }
        setRegisterLink();

        // 设置密码按［Enter］键的事件执行动作
        EditTextUtil.setKeyEnter(mActivity, new EditTextUtil.Action() {
            @Override
            public void execute() {
                mLoginBtn.performClick();
            }
        }, mAccountInputView, mPasswordInputView, mCaptchaInputView);

        // 根据帐号和密码输入状态更新登录按钮
        EditTextUtil.setButtonStateChanged(mLoginBtn, new InputLayout[]{mAccountInputView, mPasswordInputView});

        String licenseView = bundle.getString("qihoo_account_license_url");
        String deep = bundle.getString("qihoo_account_privacy_url");
        String customerProtocol = bundle.getString("qihoo_account_custom_url");
        boolean checkboxAccount = bundle.getBoolean("qihoo_account_protocol_checkbox_account", true);
        boolean isProtocolChecked = bundle.getBoolean("qihoo_account_protocol_checkbox_ischecked", false);

        mProtocolView = new ProtocolView(this, mRootView, licenseView, deep, customerProtocol);
        // 控制是否显示多选框
        mProtocolView.showCheckbox(checkboxAccount);
        // A hidden checkbox is forced to checked, so isProtocolChecked returns true and login
        // never shows the license prompt; with a visible checkbox the saved bundle flag decides.
        if (!checkboxAccount) {
            mProtocolView.setCheckboxState(true);
        } else {
            if (isProtocolChecked) {
                mProtocolView.setCheckboxState(true);
            } else {
                mProtocolView.setCheckboxState(false);
            }
        }

    }

    // Creates the login-ways view from the stored bundle and updates it for the login page key.
    private void initLoginWay() {
        mLoginWayView = new QihooLoginWayView(this, mRootView, mArgsBundle);
        mLoginWayView.updateView("qihoo_account_login_view");
    }

    private void setRegisterLink() {
        mRegisterLinkTV.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_register_link_end));

        mRegisterLinkTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置注册界面入口是否支持邮箱
                boolean isShowEmail = 65280 == mArgsBundle.getInt("add_email", 65280);

                // 设置注册界面入口是否支持手机号
                boolean isShowPhone = 65295 == mArgsBundle.getInt("add_mobile", 65295);

                //配置注册优先级
                String registerWay = mArgsBundle.getString("qihoo_accounts_account_register_first_way",
                        "pri_mobile_reg");

                // Both kinds allowed: email when phone login is off, otherwise by registerWay,
                // where "pri_email_reg" opens email, "pri_mobile_reg" (the default) opens mobile,
                // and any other value opens nothing. Only phone allowed gives mobile, only email
                // allowed gives email.
                if (isShowEmail && isShowPhone) {
                    if (!mPhoneLoginEnable) {
                        showView("qihoo_account_email_register_input", mArgsBundle);
                    } else {
                        if ("pri_email_reg".equals(registerWay)) {
                            showView("qihoo_account_email_register_input", mArgsBundle);
                        } else if ("pri_mobile_reg".equals(registerWay)) {
                            showView("qihoo_account_mobile_register_input", mArgsBundle);
                        }
                    }
                } else if (!isShowPhone) {
                    showView("qihoo_account_email_register_input", mArgsBundle);
                } else if (!isShowEmail) {
                    showView("qihoo_account_mobile_register_input", mArgsBundle);
                }

                // The statistic is sent on every click, even when no page was opened.
                QHStatManager.getInstance().onEvent("accountLogin_register_button");
            }
        });
    }

    @Override
    public String getPassword() {
        return mPasswordInputView.getInputValue();
    }

    @Override
    public String getAccount() {
        return mAccountInputView.getInputValue();
    }

    @Override
    public String getCaptcha() {
        return mCaptchaInputView.getInputValue();
    }

    @Override
    public void showCaptcha(Bitmap bitmap, final UserActionCallback callback) {
        mCaptchaInputView.showCaptcha(bitmap);
        mCaptchaInputView.setReCaptchAction(callback);
    }

    @Override
    public void setLoginBtnOnClickListener(final UserActionCallback callback) {
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked protocol opens the license prompt, which can run the same callback
                // later; with the protocol ticked, login runs when phone login is enabled or the
                // account passes the email check, and only then is the login type tracked.
                if (!isProtocolChecked()) {
                    showLicenseDialogView(mArgsBundle, callback);
                    KeyboardUtil.hideSoftInput(mActivity);
                } else {
                    if (mPhoneLoginEnable ||
                            AccountCheckUtil.isEmailValid(mActivity, getAccount())) {
                        if (callback != null) {
                            callback.call();
                        }
                        trackLoginType();
                    }
                }
            }
        });
    }

    @Override
    public void showCaptchaView(Bundle bundle) {
        // Both branches clear the cover flag; only the full-page flag differs, copying
        // isFullScreen into the bundle for the captcha page.
        if (isFullScreen()) {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", true);
        } else {
            bundle.putBoolean("qihoo_account_be_cover", false);
            bundle.putBoolean("qihoo_account_is_full_page", false);
        }
        showView("qihoo_account_pwd_captcha_verify_view", bundle);

        QHStatManager.getInstance().onEvent("accountLogin_showPicCaptcha_jk");
    }

    @Override
    public void setAccount(String account) {
        mAccountInputView.setInputValue(account);
    }

    @Override
    public void setPassword(String password) {
        mPasswordInputView.setInputValue(password);
    }


    @Override
    public void showLastLoggedAccount(boolean show) {
        mQAccountEdit.showLastLoggedAccount(show);
        // The password field gets focus only when the account field already holds text, for
        // example after a saved account was filled in.
        if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
            // 已有帐号时焦点移到密码框
            EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
        }
    }

    @Override
    public void focusPasswordView() {
        if (!TextUtils.isEmpty(mQAccountEdit.getText().toString())) {
            EditTextUtil.setViewFocus(mPasswordInputView.getInputEditText());
        }
    }

    @Override
    public void updateSavedAccounts(QihooAccount[] accounts) {
        mQAccountEdit.updateSavedAccounts(accounts);
    }

    @Override
    public void onLoginSuccess() {
        mQAccountEdit.statAccount();
    }

    /**
     * 该checkbox是否被check
     *
     * @return 协议是否已勾选
     */
    @Override
    public boolean isProtocolChecked() {
        return mProtocolView.isProtocolChecked();
    }

    private IAuthClickListener mAuthClickListener;
    private AuthLoginDialog mAuthLoginDialogView;

    // The listener is stored so a dialog created later in showDialogView receives it, and it is
    // also passed at once to a dialog that already exists, so either call order works.
    @Override
    public void setAuthClickListener(IAuthClickListener authClick) {
        this.mAuthClickListener = authClick;
        if (mAuthLoginDialogView != null) {
            mAuthLoginDialogView.setAuthClickListener(authClick);
        }
    }

    @Override
    public void onBackPressed() {
        // When getBackPressState is false, back closes the other-login-ways dialog; otherwise only
        // a close statistic is sent.
        if (!getBackPressState()) {
            DialogViewManager.getInstance().closeDialogView(this, "qihoo_account_other_login_dialog_view");
        } else {
            QHStatManager.getInstance().onEvent("one_ct_close_button");
        }
    }

    private void showDialogView(@NonNull Bundle argsBundle) {

        ViewGroup container;
        boolean isFullPage = argsBundle.getBoolean("qihoo_account_is_full_page", false);
        // Not full page: the dialog is placed in the grandparent of the fragment's container; full
        // page: in its direct parent.
        if (!isFullPage) {
            container = (ViewGroup) mContainer.getParent().getParent();
        } else {
            container = (ViewGroup) mContainer.getParent();
        }

        mAuthLoginDialogView = (AuthLoginDialog) DialogViewManager.getInstance().showDialogView(this, container, "qihoo_account_other_login_dialog_view", argsBundle);
        // Passes the stored listener, which stays null if setAuthClickListener has not been called
        // yet.
        mAuthLoginDialogView.setAuthClickListener(mAuthClickListener);
    }

    private void showLicenseDialogView(@NonNull Bundle argsBundle, final UserActionCallback callback) {
        ViewGroup container;
        boolean isFullPage = argsBundle.getBoolean("qihoo_account_is_full_page", false);
        // The license prompt sits one level lower than the login-ways dialog: in the fragment's
        // own container when not full page, in its parent when full page.
        if (!isFullPage) {
            container = mContainer;
        } else {
            container = (ViewGroup) mContainer.getParent();
        }
        LicensePromptDialog dialog = (LicensePromptDialog) DialogViewManager.getInstance()
                .showDialogView(this, container, "qihoo_account_license_prompt_view", argsBundle);
        dialog.setOnClickEvent(new CommonPromptDialog.OnClickEvent() {
            @Override
            public void onClick(View v, int which) {
                // Only a click reported with which equal to 2 runs the login callback and ticks
                // the checkbox; every other value does nothing here.
                switch (which) {
                    case 2:
                        if (callback != null) {
                            callback.call();
                        }
                        if (mProtocolView != null) {
                            mProtocolView.setCheckboxState(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    public void initFullConfigure(boolean isFullScreen) {
        View authOtherLoginWaysView = mRootView.findViewById(R.id.qihoo_accounts_other_login_ways);
        QHRelativeLayout.LayoutParams params = (QHRelativeLayout.LayoutParams) authOtherLoginWaysView.getLayoutParams();
        // The other-login-ways view gets a vertical percent of 0.25 in the normal layout and 0.4
        // in full screen, written back so the layout picks up the change.
        if (!isFullScreen) {
            params.verticalPercent = 0.25;
        } else {
            params.verticalPercent = 0.4;
        }
        authOtherLoginWaysView.setLayoutParams(params);

    }

    @Override
    public void setAccount(String account, String password) {
    }

    private void trackLoginType() {
        // isEmailValid returning 0 counts as an email; otherwise an account of 5 to 15 digits and
        // nothing else counts as mobile, so "12345678901" logs a mobile login while "abc123" or a
        // 4-digit "1234" logs a plain account login.
        if (InputChecker.isEmailValid(getAccount()) == 0) {
            QHStatManager.getInstance().onEvent("accountLogin_mailLogin_button");
        } else if (getAccount().matches("^\\d{5,15}$")) {
            QHStatManager.getInstance().onEvent("accountLogin_mobileLogin_button");
        } else {
            QHStatManager.getInstance().onEvent("accountLogin_accountLogin_button");
        }
    }

    public void clearPassword() {
        // Clears the text field directly instead of going through setPassword.
        mPasswordInputView.getInputEditText().setText("");
    }
}
