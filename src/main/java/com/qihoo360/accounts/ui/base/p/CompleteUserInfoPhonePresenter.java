/*
 * Runs the page where a user who signed in through a third-party platform either adds a phone
 * number or skips that step, carrying the platform's access token and open id through each
 * request. onCreate reads the arguments built by generateArgs plus display options, and onResume
 * wires the view's send, skip and country-select actions. Sending a code goes through a phone
 * check and then an SMS request, which opens either the SMS verify page or the captcha page.
 * Skipping posts the collected parameters to the oauthLoginNew RPC and hands the resulting user
 * token to LoginResultInterceptor. Two pending flags, each paired with a loading dialog, block
 * repeat taps until a callback or a dialog timeout clears them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.CheckPhone;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginCountrySaver;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoPhoneView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

public class CompleteUserInfoPhonePresenter extends BaseLoginPresenter<ICompleteUserInfoPhoneView> {
    /**
     * Bundle keys shared by generateArgs and onCreate, so a change to one must be made in both
     * places.
     */
    private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
    private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
    private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";
    private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";

    private String mAccessToken = "";
    private String mOpenId = "";
    private String mPlatformName = "";
    private Country mCountry;
    private boolean mSupportOversea;
    private CheckPhone mCheckPhone;
    /**
     * Country code plus number that the last SMS was sent to, compared on each send to decide
     * whether mVt still applies.
     */
    private String mOldPhoneNumber;
    private String mVt;
    private boolean mSendAgainPending;
    private AccountCustomDialog mSendAgainDialog;
    /**
     * Head icon size sent as head_type; onCreate restores "s" when the bundle gives none.
     */
    private String mHeadType = "s";
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";
    /**
     * Raw skip setting from the bundle; the value "2" hides the skip button.
     */
    private String mSkipFill;
    /**
     * Phone number sent with the last set-info request, or null when none was sent; onRpcSuccess
     * uses it to pick the display name.
     */
    private String mSetUserPhoneNumber;
    private boolean mSetUserInfoPending;
    private AccountCustomDialog mSetUserInfoDialog;
    private LoginResultInterceptor mLoginResultInterceptor;
    private LastLoginCountrySaver mlastLoginCountrySaver;

    /**
     * Builds the argument bundle that onCreate reads back under the same keys.
     */
    public static Bundle generateArgs(String accessToken, String openId, boolean mustSetInfo, String platformName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCESS_TOKEN, accessToken);
        bundle.putString(KEY_OPEN_ID, openId);
        bundle.putString(KEY_PLATFORM_NAME, platformName);
        bundle.putBoolean(KEY_MUST_SET_INFO, mustSetInfo);
        return bundle;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);

        try {
            // Bundle.getString returns null for a missing key, so these fields can end up null
            // rather than the empty defaults.
            mAccessToken = bundle.getString(KEY_ACCESS_TOKEN);
            mOpenId = bundle.getString(KEY_OPEN_ID);
            mPlatformName = bundle.getString(KEY_PLATFORM_NAME);
        } catch (Exception ignore) {
        }

        mHeadType = bundle.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }

        // Field list falls back from oauth_user_info_fields to user_info_fields and then to the
        // built-in list.
        mFields = bundle.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(mFields)) {
            mFields = bundle.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(mFields)) {
            mFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        mSkipFill = bundle.getString("socialize_login_set_userinfo");
        int btnJumpVisibility = "2".equals(mSkipFill) ? View.GONE : View.VISIBLE;

        // A must-set-info flag overrides mSkipFill and always hides the skip button.
        boolean mustSetInfo = bundle.getBoolean(KEY_MUST_SET_INFO, false);
        if (mustSetInfo) {
            btnJumpVisibility = View.GONE;
        }

        mSupportOversea = bundle.getBoolean("support_oversea_type", false);
        mView.showCountrySelectView(mSupportOversea);

        mlastLoginCountrySaver = new LastLoginCountrySaver(mActivity);
        // A saved last-login country replaces the default; it is rebuilt with the saved code, an
        // empty name and a pattern of optional whitespace followed by 5 to 15 digits.
        if(!TextUtils.isEmpty(mlastLoginCountrySaver.getData())){
            mCountry = new Country("", mlastLoginCountrySaver.getData(), "\\s*[0-9]{5,15}", "");
            mView.showCountry(mCountry.getCountryCode(), mCountry.getCountryName());
        }

        mView.setJumpBtnVisibility(btnJumpVisibility);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set again on every resume and each replaces the one set before.
        mView.setSendSmsCodeListener(new UserActionCallback() {
            @Override
            public void call() {
                checkPhoneNumber();
            }
        });
        mView.setJumpClickListener(new UserActionCallback() {
            @Override
            public void call() {
                // The skip action sends skip_fill "1", so doSetUserInfo adds no mobile number.
                doSetUserInfo("1");
            }
        });
        mView.setSelectCountryListener(new UserActionCallback() {
            @Override
            public void call() {
                showView("qihoo_account_select_country", null, 17);
            }
        });
    }

    private void checkPhoneNumber() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        // Ignores taps while a check or send is still in progress; closeSendDialog and the dialog
        // timeout clear the flag.
        if (mSendAgainPending) {
            return;
        }
        String phoneNumber = mView.getPhoneNumber();
        String countryCode = mView.getCountryCode();
        // An invalid number returns before the pending flag is set, so no dialog appears and the
        // user can try again.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber, countryCode, mCountry.getPattern())) {
            return;
        }

        mSendAgainPending = true;
        mSendAgainDialog = LoadingDialogManager.getInstance().
                showDoingDialog(mActivity, 5, mSendAgainDialogTimeoutListener);
        // The CheckPhone instance is created once and reused for later checks.
        if (mCheckPhone == null) {
            mCheckPhone = new CheckPhone(mActivity, ClientAuthKey.getInstance(), checkPhoneListener);
        }
        mCheckPhone.check(countryCode, phoneNumber);
    }

    private void doCommandSendAgain() {
        KeyboardUtil.hideSoftInput(mActivity);
        SendSmsCode sendSmsCode = new SendSmsCode.Builder(mActivity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene("12")
                .condition("0")
                .listener(mSendSmsCodeListener)
                .build();
        // The number is keyed by country code plus local number; a change in either clears the old
        // vt. For example, changing only the local digits gives a new key, so mVt is reset to null
        // before sending.
        String phoneNumber = mCountry.getCountryCode() + mView.getPhoneNumber();
        if (TextUtils.isEmpty(mOldPhoneNumber) || !phoneNumber.equals(mOldPhoneNumber)) {
            mOldPhoneNumber = phoneNumber;
            mVt = null;
        }
        sendSmsCode.send(mOldPhoneNumber);
    }

    private final AccountCustomDialog.ITimeoutListener mSendAgainDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSendAgainPending = false;
        }
    };

    private final ICheckPhoneListener checkPhoneListener = new ICheckPhoneListener() {
        @Override
        public void onSuccess() {
            // A passing check moves straight on to requesting the SMS code.
            doCommandSendAgain();
        }

        @Override
        public void onResultUnKnow() {
            // An unknown check result is handled like a success, so the SMS is still requested.
            onSuccess();
        }

        @Override
        public void onError(int error, int rpcError, String message) {
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity, message);
        }
    };

    private final ISendSmsCodeListener mSendSmsCodeListener = new ISendSmsCodeListener() {
        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo downSmsResultInfo) {
            closeSendDialog();

            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            // The vt returned by the SMS request is kept and passed to the verify page with the
            // same country and number.
            mVt = downSmsResultInfo.vt;
            startSmsVerifyFragment(mCountry, mView.getPhoneNumber(), mVt);
        }

        @Override
        public void onSmsCodeError(int errNo, int errTag, String errMsg) {
            closeSendDialog();

            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errNo, errTag, errMsg));
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mView.getPhoneNumber());
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mView.getPhoneNumber());
        }
    };

    private void doSetUserInfo(String skipFill) {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mSetUserInfoPending) {
            return;
        }

        // Every request carries the platform, token and open id from the arguments, plus the head
        // type and field list.
        Map<String, String> apiParams = new HashMap<String, String>();
        apiParams.put("platform", mPlatformName);
        apiParams.put("skip_fill", skipFill);
        apiParams.put("access_token", mAccessToken);
        apiParams.put("openid", mOpenId);
        apiParams.put("head_type", mHeadType);
        apiParams.put("fields", mFields);
        // Only skip_fill "0" adds a mobile number, and it must pass the same check used before
        // sending a code.
        if (skipFill.equals("0")) {
            String phoneNumber = mView.getPhoneNumber();
            if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber, mView.getCountryCode(), mCountry.getPattern())) {
                return;
            }
            apiParams.put("mobile", mCountry.getCountryCode() + phoneNumber);
        }

        // The dialog and pending flag are set only after validation, just before the RPC starts.
        showSetUserInfoDialog();
        doRealSetUserInfo(apiParams);
    }

    private void doRealSetUserInfo(final Map<String, String> apiParams) {
        QucRpc qucRpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), mSetUserInfoListener);
        // Records the local number only when a mobile parameter was added, so onRpcSuccess can
        // tell the two paths apart.
        mSetUserPhoneNumber = apiParams.containsKey("mobile") ? mView.getPhoneNumber() : null;
        qucRpc.request("CommonAccount.oauthLoginNew", apiParams, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String response) {
                RpcAuthInfo authInfo = new RpcAuthInfo();
                // The last-used platform is saved only when the response parses into RpcAuthInfo;
                // otherwise the parser returns null.
                if (authInfo.from(response)) {
                    new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
                    return authInfo;
                }
                return null;
            }
        });

    }

    private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {
        @Override
        public void onRpcSuccess(RpcResponseInfo response) {
            mSetUserInfoPending = false;
            // The response is cast to RpcAuthInfo, which is the type the parser above returns.
            final UserTokenInfo userTokenInfo = ((RpcAuthInfo) response).getUserInfo();
            String showName = MobileMaskUtil.mask(mView.getCountryCode() + mSetUserPhoneNumber);
            // Chooses the name shown for the account. Without a phone number it uses the nickname,
            // or the username when the nickname is empty. With a phone number it uses the masked
            // country code plus number.
            userTokenInfo.u = TextUtils.isEmpty(mSetUserPhoneNumber) ? (TextUtils.isEmpty(userTokenInfo.mNickname) ?
                    userTokenInfo.mUsername : userTokenInfo.mNickname) : showName;
            userTokenInfo.mPlatformName = mPlatformName;
            new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
            closeSetUserInfoDialog();
            // The interceptor is created on first success and reused afterwards.
            if (mLoginResultInterceptor == null) {
                mLoginResultInterceptor = new LoginResultInterceptor(mActivity, CompleteUserInfoPhonePresenter.this);
            }
            mLoginResultInterceptor.dealLoginResult(userTokenInfo);
        }

        @Override
        public void onRpcError(int error, int rpcCode, String message, RpcResponseInfo response) {
            closeSetUserInfoDialog();
            // RPC failures go to the base presenter's login error handling with no extra data.
            handleLoginError(error, rpcCode, message, null, 0);
        }
    };

    /**
     * Clears the send flag along with the dialog so the next send-code tap is accepted.
     */
    private final void closeSendDialog() {
        mSendAgainPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendAgainDialog);
    }

    /**
     * Sets the flag that makes doSetUserInfo ignore repeat taps until closeSetUserInfoDialog or
     * the timeout clears it.
     */
    public void showSetUserInfoDialog() {
        mSetUserInfoPending = true;
        mSetUserInfoDialog = LoadingDialogManager.getInstance().showDoingDialog(
                mActivity, 9, mSetUserInfoTimeoutListener);
    }

    public void closeSetUserInfoDialog() {
        mSetUserInfoPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);
    }

    /**
     * A timeout only dismisses the dialog and clears the flag; it does not cancel the RPC, so a
     * late callback still runs.
     */
    private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new AccountCustomDialog.ITimeoutListener() {
        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSetUserInfoPending = false;
        }
    };

    private void startCaptchaVerifyFragment(Country country, String phoneNumber) {
        // The COMPLETE_INFO tag and the platform credentials go with the number so the captcha
        // page can finish the same login.
        Bundle bundle = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, country, phoneNumber, mPlatformName, mAccessToken, mOpenId);
        showView("qihoo_account_sms_captcha_verify_view", bundle);
    }

    private void startSmsVerifyFragment(Country country, String phoneNumber, String vt) {
        // The same credentials and the vt from the SMS response are passed on to the SMS verify
        // page.
        Bundle bundle = SmsVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, country, phoneNumber, vt, mPlatformName, mAccessToken, mOpenId);
        showView("qihoo_account_sms_verify_view", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 17: country selection request, -1: RESULT_OK
        if (requestCode == 17) {
            // A picked country is applied only when overseas numbers are supported; otherwise the
            // current country stays.
            if (resultCode == -1 && mSupportOversea) {
                mCountry = data.getParcelableExtra("data");
                mView.showCountry(mCountry.getCountryCode(), mCountry.getCountryName());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both loading dialogs are closed before the base class tears down, so neither outlives
        // the page.
        CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSendAgainDialog);
        super.onDestroy();
    }
}
