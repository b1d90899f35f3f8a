/*
 * Presenter for a phone-number registration screen. onCreate reads options from its bundle and
 * restores a saved country, and onResume wires the view's buttons. The send action checks the
 * protocol box and the number, then requests an SMS code through a SendSmsCode built on first use.
 * The shared mSendSmsCodePending flag blocks repeat sends until a listener callback or the
 * loading-dialog timeout clears it. Success opens the verify view, captcha prompts and non-network
 * errors open the captcha view, and error code 1106 opens a dialog that routes to a login page.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorDialogManager;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.v.IMobileRegisterInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

public class MobileRegisterInputPresenter extends AbsBasePresenter<IMobileRegisterInputView> {

    private static final String TAG = "MobileRegister";
    /**
     * The bundle given to onCreate, kept whole. It is passed on to the email-register view and to
     * every login jump, and showErrorDialog writes the auto-login account into it, so that key
     * stays in it afterwards.
     */
    private Bundle mJumpBundle;

    private SendSmsCode mDownSmsLoginSendSmsCode;
    /**
     * Set to true only after every check in doCommandSendSmsCode passes. Each listener callback
     * and the dialog timeout set it back to false; while it is true, further send taps return at
     * once.
     */
    private boolean mSendSmsCodePending = false;
    /**
     * mVt holds the vt from the last successful send, and mOldMobile holds the country code plus
     * number it was sent for. When the user edits the number, the two no longer match, so mVt is
     * cleared and the next send goes out without a vt.
     */
    private String mVt = null;
    private String mOldMobile = "";
    private AccountCustomDialog mSendSmsCodeDialog;
    private Dialog mRegErrorDialog;
    private Country mCountry;
    private String mCountryCode;
    /**
     * Default check: optional leading whitespace, then 5 to 15 digits. It is replaced by a
     * country's pattern only when a country is chosen in the selection screen.
     */
    private String mCountryPattern = "\\s*[0-9]{5,15}";

    private LastLoginCountrySaver mlastLoginCountrySaver;
    private boolean mSupportOversea;
    private String mPhone;

    private boolean mIsNeedEmailRegister = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is read with no null check, so onCreate needs a non-null bundle, such as the
        // one generateArgs builds.
        mJumpBundle = savedInstanceState;
        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);
        mSupportOversea = savedInstanceState.getBoolean("support_oversea_type", false);
        mIsNeedEmailRegister = savedInstanceState.getBoolean("qihoo_account_register_sms_from_email", true);
        mView.showCountrySelectView(mSupportOversea);
        // The restored Country is built with the same default pattern literal, so mCountryPattern
        // still accepts 5 to 15 digits after this step; only the displayed country info changes.
        if (!TextUtils.isEmpty(mlastLoginCountrySaver.getData())) {
            mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}", "");
            mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
            mCountryPattern = mCountry.getPattern();
        }

    }

    /**
     * Builds the bundle onCreate expects. Only the email-register flag is set here, so
     * support_oversea_type falls back to false.
     */
    public static Bundle generateArgs(boolean isNeedEmailReg) {
        Bundle args = new Bundle();
        args.putBoolean("qihoo_account_register_sms_from_email", isNeedEmailReg);
        return args;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callbacks are set again on each resume. The country button opens selection with
        // request code 17, which onActivityResult matches to read the chosen Country.
        mView.setCountryAction(new UserActionCallback() {
            @Override
            public void call() {
                showView("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("mobileRegister_zone_button");
            }
        });
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandSendSmsCode();
                QHStatManager.getInstance().onEvent("mobileRegister_getSms_button");
            }
        });
        // When email registration is off, the view gets a null callback instead of a click action.
        if (mIsNeedEmailRegister) {
            mView.showEmailRegisterLink(new UserActionCallback() {
                @Override
                public void call() {
                    showView("qihoo_account_email_register_input", mJumpBundle);
                }
            });
        } else {
            mView.showEmailRegisterLink(null);
        }
    }

    /**
     * The checks run from cheapest to costliest: the pending flag, the protocol box, then number
     * validity. A rejected attempt sets no flag and shows no dialog. The keyboard is hidden even
     * when the view is already gone.
     */
    private void doCommandSendSmsCode() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSendSmsCodePending) {
            return;
        }
        if (!mView.isProtocolChecked()) {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010, ""));
            return;
        }
        String phoneNum = mView.getPhoneNumber();
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity,phoneNum, mView.getCountryCode(),mCountryPattern)){
            return;
        }
        mSendSmsCodePending = true;
        mSendSmsCodeDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 5, mSendSmsCodeTimeOutListener);
        // Built once and reused for later sends. Results always come back through mListener.
        if (mDownSmsLoginSendSmsCode == null) {
            mDownSmsLoginSendSmsCode = new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance())
                    .condition("2")
                    .smsScene("2").listener(mListener).build();
        }

        // Country code and digits are joined with no separator. This same string is compared
        // against mOldMobile to decide whether the stored vt still applies.
        String cellNumber = mView.getCountryCode() + phoneNum;
        if (!cellNumber.equals(mOldMobile)) {
            mOldMobile = cellNumber;
            mVt = null;
        }
        // Sending again to the same number passes the vt from the previous success.
        if (mVt != null) {
            mDownSmsLoginSendSmsCode.send(cellNumber, mVt);
        } else {
            mDownSmsLoginSendSmsCode.send(cellNumber);
        }

    }

    private void closeSendSmsCodeDialog() {
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendSmsCodeDialog);
    }

    /**
     * Clears the pending flag so the user can try again. Nothing here cancels the request, so a
     * late listener callback may still arrive and run after the dialog is gone.
     */
    private final AccountCustomDialog.ITimeoutListener mSendSmsCodeTimeOutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            mSendSmsCodePending = false;
            dialog.dismiss();
        }
    };

    /**
     * Every callback first clears the pending flag and closes the loading dialog, then routes to
     * the next view or to error handling.
     */
    private final ISendSmsCodeListener mListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(final DownSmsResultInfo result) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            // The vt is stored before the verify view opens. mCountry is still null if no country
            // was saved or selected.
            mVt =  result.vt;
            startVerifyFragment(mCountry, mView.getPhoneNumber());
            QHStatManager.getInstance().onEvent("mobileRegister_getSmsSuccess_jk");
        }

        @Override
        public void onSmsCodeError(final int errorType, final int errorCode, String errorMsg) {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // The error is handled before the stats event, so the event is recorded whichever
            // branch handleRegError takes.
            handleRegError(errorType, errorCode, errorMsg);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", "onSmsCodeError : errorcode=" + errorCode + ",errorType=" + errorType + ",errorMsg=" + errorMsg);
            QHStatManager.getInstance().onEvent("mobileRegister_getSmsFail_jk", map);

        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            // A captcha request and a wrong captcha both reopen the captcha view; only the
            // wrong-captcha case also shows a toast.
            startCaptchaFragment(mCountry, mView.getPhoneNumber());
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            mSendSmsCodePending = false;
            closeSendSmsCodeDialog();
            startCaptchaFragment(mCountry, mView.getPhoneNumber());
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }

    };

    /**
     * Three branches: code 1106 shows the account-exists dialog. Other non-network errors open the
     * captcha view and show a toast. Network errors only show the toast.
     */
    private final void handleRegError(final int errorType, final int errorCode, final String errorMsg) {
        if (errorCode == 1106) {
        	showErrorDialog(errorType, errorCode);
        }  else if (!ErrorMessageManager.isNetErrorCode(errorCode)){
            startCaptchaFragment(mCountry, mView.getPhoneNumber());
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
        }else {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMsg));
        }

    }

    /**
     * Joins the first message text, the account coloured across its full length, and two closing
     * texts into one styled message.
     */
    private CharSequence getRegisterExistErrorMessage(String registerAccount) {
        // 给此手机号注册的账号
        final SpannableString colorAccountString = new SpannableString(registerAccount);
        colorAccountString.setSpan(new ForegroundColorSpan(mView.getRegisterAccountColor()), 0, registerAccount.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final SpannableStringBuilder message = new SpannableStringBuilder();
        message.append(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_reg_mobile_message_default_first))
                .append(colorAccountString)
                .append(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_reg_message_default_last))
                .append(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_error_reg_message_prompt_last));
        return message;
    }

    private void showErrorDialog(final int errorType, final int errorCode) {

        // The account shown is read from the view when the dialog opens, as country code plus
        // number.
        final CharSequence message = getRegisterExistErrorMessage(mView.getCountryCode() + mView.getPhoneNumber());
        mRegErrorDialog = ErrorDialogManager.getInstance().showEmphaticContentErrorDialog(mActivity,
                new ErrorDialogManager.ErrorDialogOnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, final int id) {
                        if (id == R.id.qihoo_accounts_dialog_cancel || id == R.id.qihoo_accounts_dialog_close) {
                            dialog.dismiss();
                        } else if (id == R.id.qihoo_accounts_dialog_ok) {
                            //跳转到登录页面
                            CloseDialogUtil.closeDialogsOnCallback(mActivity, mRegErrorDialog);
                            // A default country is filled in here so the phone-password login
                            // bundle never gets a null country.
                            if (mCountry == null) {
                                mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
                            }
                            mJumpBundle.putString("_quc_subpage_auto_login_account", mView.getPhoneNumber());
                            // If SMS login and phone-password login are both hidden, the general
                            // login view opens. If only SMS login is hidden, the phone-password
                            // login opens. Otherwise the view's own login jump runs. putAll runs
                            // after each generator, so jump-bundle entries override any keys they
                            // share.
                            boolean hideSmsLogin  = mJumpBundle.getBoolean("qihoo_is_hide_sms_login",false);
                            boolean hidePhonePwdLogin = mJumpBundle.getBoolean("qihoo_is_hide_phone_pwd_login",false);
                            if (hideSmsLogin){
                                if (hidePhonePwdLogin){
                                    //show normal login page
                                    Bundle args = QihooAccountLoginPresenter.generateAutoLoginBundle(mView.getPhoneNumber(), "");
                                    args.putAll(mJumpBundle);
                                    showView("qihoo_account_login_view", args, true);
                                }else{
                                    //show phone password login page
                                    Bundle args = PhonePasswordLoginPresenter.generateAutoLoginBundle(mCountry, mView.getPhoneNumber(), "");
                                    args.putAll(mJumpBundle);
                                    showView("qihoo_account_phone_pwd_login_view", args, true);
                                }
                            }else {
                                mView.jumpToLoginPage(mJumpBundle);
                            }
                            return;
                        }
                    }
                }, 2, errorType, 201013, message);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // This assumes a RESULT_OK for request 17 always carries a Country under "data"; a
            // missing extra would fail at getCountryCode.
            Country country = (Country) data.getParcelableExtra("data");
            mCountry = country;
            mView.updateSelectedCountryInfo(country.getCountryCode(), country.getCountryName());
            mCountryPattern = country.getPattern();
        }

        // A request 15 result carries errorType and errorCode extras, both defaulting to 0, and
        // always leads to the account-exists dialog.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            int errorType = data.getIntExtra("errorType", 0);
            int errorCode = data.getIntExtra("errorCode", 0);
            showErrorDialog(errorType, errorCode);
        }

    }


    @Override
    public void onDestroy() {
        // Both dialogs are closed and the SMS countdown timer is cleared before the base teardown
        // runs.
        CloseDialogUtil.closeDialogsOnDestroy(mSendSmsCodeDialog);
        SmsObserverUtil.clearCountDownTimer();
        CloseDialogUtil.closeDialogsOnDestroy(mRegErrorDialog);
        super.onDestroy();
    }

    /**
     * 获取图片验证码
     */
    private void startCaptchaFragment(Country country, String phone) {

        // Captcha arguments for the register tag with voice turned off and the REGISTERSMS verify
        // mode. Country may be null here, as in startVerifyFragment.
        Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.REGISTER, country, phone);
        args.putBoolean("key.need.voice", false);
        args.putString("qihoo_account_verify_mode", CaptchaVerifyPresenter.VerifyMode.REGISTERSMS.name());

        mView.showCaptchaView(args);

    }

    /**
     * 验证短信验证码
     */
    private void startVerifyFragment(Country country, String phone) {
        // Uses the same generated arguments as the captcha view, without the voice and mode
        // extras.
        Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.REGISTER, country, phone);
        mView.showVerifyView(args);
    }

}
