/*
 * Runs the page that follows a third-party login, where the user can add a phone number or skip
 * adding one. onCreate reads the platform token, open id, platform name, head size, field list and
 * skip mode from its bundle and wires the view's jump, send-code and country buttons. The
 * send-code button checks the number and requests an SMS code, keeping the returned vt; success
 * opens the verify view and captcha cases open the captcha view. doSetUserInfo sends
 * "CommonAccount.oauthLoginNew"; a reply without an access token is finished through
 * LoginResultInterceptor. Two pending flags, each paired with a loading dialog, block duplicate
 * requests until a callback, a close method or a dialog timeout clears them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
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
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoInputView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

public class CompleteUserInfoInputPresenter extends BaseLoginPresenter<ICompleteUserInfoInputView> {

    /**
     * Bundle keys written by generateArgs and read back in onCreate, so both must use the same
     * constants.
     */
    private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
    private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";
    private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
    private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";

    /**
     * Head picture size sent as head_type; onCreate resets it to "s" when the bundle has no value.
     */
    private String mHeadType = "s";

    /**
     * Fallback field list, used when the bundle supplies neither field key.
     */
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";

    // only for sms type
    private String mOldPhoneNumber;
    /**
     * vt returned by a successful SMS send; it is reused for resends to mOldPhoneNumber and sent
     * with the mobile in doSetUserInfo.
     */
    private String mVt;

    /**
     * Third-party login data from the argument bundle, sent unchanged as platform, openid and
     * access_token.
     */
    private String mPlatformName;
    private String mOpenId;
    private String mAccessToken;

    /**
     * Loading dialog and in-flight flag for SMS sending; while the flag is true,
     * doCommandSendAgain returns at once.
     */
    private AccountCustomDialog mSendAgainDialog;
    private boolean mSendAgainPending;

    /**
     * Loading dialog and in-flight flag for the oauthLoginNew request; while the flag is true,
     * doSetUserInfo returns at once.
     */
    private AccountCustomDialog mSetUserInfoDialog;
    private boolean mSetUserInfoPending;

    /**
     * Starts as the default country and is replaced by a country-picker result; its code is
     * prefixed to phone numbers and its pattern validates them.
     */
    private Country mCountry;
    private boolean mSupportOversea;
    /**
     * Created lazily on the first successful login and reused afterwards.
     */
    private LoginResultInterceptor mLoginResultInterceptor;

    /**
     * Skip mode from the bundle; the value "2" hides the jump button.
     */
    private String mSkipFill;
    /**
     * Phone number as typed, without country code, taken when the request is built; it is empty
     * when no mobile was sent and decides the display name on success.
     */
    private String mSetUserPhoneNumber;

    /**
     * On timeout the dialog is dismissed and the flag cleared, so the user can send again without
     * waiting for a callback.
     */
    private final AccountCustomDialog.ITimeoutListener mSendAgainDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSendAgainPending = false;
        }
    };

    /**
     * Same timeout handling for the set-info request, re-enabling doSetUserInfo.
     */
    private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            dialog.dismiss();
            mSetUserInfoPending = false;
        }
    };

    private final int ERROR_ACCOUNT_EXIST = 1037;

    /**
     * Builds the arguments this presenter reads in onCreate; mustSetInfo true hides the jump
     * button whatever the other settings say.
     */
    public static Bundle generateArgs(String accessToken,
                                      String openId, boolean mustSetInfo, String platformName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCESS_TOKEN, accessToken);
        bundle.putString(KEY_OPEN_ID, openId);
        bundle.putString(KEY_PLATFORM_NAME, platformName);
        bundle.putBoolean(KEY_MUST_SET_INFO, mustSetInfo);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
        initView();
        // The bundle is dereferenced without a null check, so onCreate needs a non-null bundle.
        mAccessToken = savedInstanceState.getString(KEY_ACCESS_TOKEN);
        mOpenId = savedInstanceState.getString(KEY_OPEN_ID);
        mPlatformName = savedInstanceState.getString(KEY_PLATFORM_NAME);
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }
        // Field list lookup order is oauth_user_info_fields, then user_info_fields, then the
        // default; e.g. an empty first key and a second key of "qid,mobile" gives "qid,mobile".
        mFields = savedInstanceState.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(mFields)) {
            mFields = savedInstanceState.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(mFields)) {
            mFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        mSkipFill = savedInstanceState.getString("socialize_login_set_userinfo");
        // The jump button shows only if skip mode is not "2" and the show-jump flag, default true,
        // is set; e.g. skip mode "1" with no flag gives VISIBLE.
        final boolean showJump = !TextUtils.equals(mSkipFill, "2") && savedInstanceState.getBoolean(CompleteUserInfoEnterPresenter.KEY_IS_SHOW_JUMP, true);
        int visibility = showJump? View.VISIBLE : View.GONE;
        boolean mustSet = savedInstanceState.getBoolean(KEY_MUST_SET_INFO, false);
        // A required fill always wins and hides the button.
        if (mustSet) {
            visibility = View.GONE;
        }
        mView.setJumpBtnVisibility(visibility);
        mSupportOversea = savedInstanceState.getBoolean("support_oversea_type", false);
        mView.showCountrySelectView(mSupportOversea);
    }

    private void initView() {
        // The jump button finishes login with skip_fill "1", sending no mobile.
        UserActionCallback jumpCallback = new UserActionCallback() {

            @Override
            public void call() {
                doSetUserInfo("1");
            }
        };
        mView.setJumpClickListener(jumpCallback);
        UserActionCallback sendAgainCallback = new UserActionCallback() {

            @Override
            public void call() {
                doCommandSendAgain();
            }
        };
        mView.setSendSmsCodeListener(sendAgainCallback);
        UserActionCallback selectCountryCallback = new UserActionCallback() {

            @Override
            public void call() {
                // Request code 17 must match the check in onActivityResult, which applies the
                // picked country.
                showView("qihoo_account_select_country", null, 17);
            }
        };
        mView.setSelectCountryListener(selectCountryCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void showSetUserInfoDialog() {
        // The flag is set before the dialog is shown, so a repeated tap during setup is already
        // blocked.
        mSetUserInfoPending = true;
        mSetUserInfoDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                9, mSetUserInfoTimeoutListener);
    }

    public void closeSetUserInfoDialog() {
        mSetUserInfoPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);
    }

    /**
     * Builds the oauthLoginNew parameters; with skipFill "0" it also checks and adds the phone
     * number before the request starts.
     */
    private void doSetUserInfo(String skipFill) {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSetUserInfoPending) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("platform", mPlatformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", mAccessToken);
        params.put("openid", mOpenId);
        params.put("head_type", mHeadType);
        params.put("fields", mFields);
        // If validation fails it returns before the dialog opens, so the pending flag stays false
        // and the user can retry.
        if (skipFill.equals("0")) {
            String phoneNumber = mView.getPhoneNumber();
            if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber,
                    mView.getCountryCode(), mCountry.getPattern())) {
                return;
            }
            // The selected country code is prefixed with no separator; e.g. code "X" and number
            // "123" become "X123".
            phoneNumber = mCountry.getCountryCode() + phoneNumber;
            params.put("mobile", phoneNumber);
            // vt is added only after an SMS send has stored one.
            if (!TextUtils.isEmpty(mVt)) {
                params.put("vt", mVt);
            }
        }
        showSetUserInfoDialog();
        doRealSetUserInfo(params);
    }

    private void doRealSetUserInfo(Map<String, String> params) {
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), mSetUserInfoListener);
        // Recorded here so the success callback can tell whether a mobile was bound.
        mSetUserPhoneNumber = params.containsKey("mobile") ? mView.getPhoneNumber() : "";
        rpc.request("CommonAccount.oauthLoginNew", params, null, null, new QucRpc.RpcParserListener() {

            @Override
            public RpcResponseInfo parser(String responseStr) {
                RpcAuthInfo rpcInfo = new RpcAuthInfo();
                // A reply that RpcAuthInfo cannot parse yields null instead of a partly filled
                // object.
                if (rpcInfo.from(responseStr)) {
                    return rpcInfo;
                }
                return null;
            }
        });
    }

    /**
     * Checks the typed number, shows the sending dialog and asks for an SMS code for scene "12".
     */
    private void doCommandSendAgain() {
        KeyboardUtil.hideSoftInput(mActivity);
        if (mView == null) {
            return;
        }
        if (mSendAgainPending) {
            return;
        }
        String phoneNumber = mView.getPhoneNumber();
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phoneNumber,
                mView.getCountryCode(), mCountry.getPattern())) {
            return;
        }

        // The flag is set only after validation passes, so a bad number never leaves sending
        // blocked.
        mSendAgainPending = true;
        mSendAgainDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                4, mSendAgainDialogTimeoutListener);
        SendSmsCode sendSms = new SendSmsCode.Builder(mActivity).clientAuthKey(
                ClientAuthKey.getInstance()).smsScene("12")
                .condition("0").listener(mSendSmsCodeListener).build();
        final String newPhone = mCountry.getCountryCode() + phoneNumber;
        // A changed or first number drops the old vt; e.g. resending to "X123" keeps vt, but
        // switching to "X124" clears it and sends without one.
        if (TextUtils.isEmpty(mOldPhoneNumber) || !newPhone.equals(mOldPhoneNumber)) {
            mVt = null;
            mOldPhoneNumber = newPhone;
        }
        sendSms.send(mOldPhoneNumber, mVt);
    }

    private final ISendSmsCodeListener mSendSmsCodeListener = new ISendSmsCodeListener() {

        // Stores the new vt for later resends and for doSetUserInfo, then opens the code entry
        // view.
        public void onSmsCodeSuccess(DownSmsResultInfo resultInfo) {
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            mVt = resultInfo.vt;
            startVerifyFragment(mCountry, mView.getPhoneNumber());
        }

        public void onSmsCodeError(int errno, int errCode, String errMsg) {
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ErrorMessageManager.getErrorMessage(mActivity, errno, errCode, errMsg));
        }

        public void onSmsCodeNeedCaptcha() {
            closeSendDialog();
            startCaptchaFragment(mCountry, mView.getPhoneNumber());
        }

        // After the error toast the captcha view opens again so the user can retry.
        public void onSmsCodeWrongCaptcha() {
            closeSendDialog();
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
            startCaptchaFragment(mCountry, mView.getPhoneNumber());
        }

    };

    /**
     * Clears the flag together with closing the dialog, so the next send is allowed.
     */
    private void closeSendDialog() {
        mSendAgainPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendAgainDialog);
    }

    private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo rpcResponseInfo) {
            // The flag is cleared on every success; the dialog is closed only on the
            // non-empty-token branch.
            mSetUserInfoPending = false;
            RpcAuthInfo rpcInfo = (RpcAuthInfo) rpcResponseInfo;
            if (TextUtils.isEmpty(rpcInfo.getAccessToken())) {
                // login to end
                UserTokenInfo tokenInfo = rpcInfo.getUserInfo();
                String mMobileNumber;
                // The country code comes from the view at callback time and the result is masked
                // before it is used as the display name.
                mMobileNumber = mView.getCountryCode() + mSetUserPhoneNumber;
                mMobileNumber = MobileMaskUtil.mask(mMobileNumber);
                // Without a bound phone the display name is the nickname, or the username if the
                // nickname is empty; with a phone it is the masked number.
                if (TextUtils.isEmpty(mSetUserPhoneNumber)) {
                    if (TextUtils.isEmpty(tokenInfo.mNickname)) {
                        tokenInfo.u = tokenInfo.mUsername;
                    } else {
                        tokenInfo.u = tokenInfo.mNickname;
                    }
                } else {
                    tokenInfo.u = mMobileNumber;
                }
                tokenInfo.mPlatformName = mPlatformName;

                // Records this platform as the last one used for login.
                new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);

                if (mLoginResultInterceptor == null) {
                    mLoginResultInterceptor = new LoginResultInterceptor(mActivity, CompleteUserInfoInputPresenter.this);
                }
                mLoginResultInterceptor.dealLoginResult(tokenInfo);
            } else {
                closeSetUserInfoDialog();
            }
        }

        @Override
        public void onRpcError(int errno, int errCode, String errMsg, RpcResponseInfo info) {
            // The dialog is closed before error handling so the user can retry.
            closeSetUserInfoDialog();
            handleLoginError(errno, errCode, errMsg, null, 0);
        }

    };

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK; picker results are ignored unless overseas
        // numbers are supported.
        if (requestCode == 17 && resultCode == -1
                && mSupportOversea) {
            mCountry = data.getParcelableExtra("data");
            mView.showCountry(mCountry.getCountryCode(), mCountry.getCountryName());
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are closed so neither outlives the activity.
        CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSendAgainDialog);
        super.onDestroy();
    }

    /**
     * Captcha arguments are merged into mArgsBundle when present, so the original page arguments
     * travel along; keys with the same name are overwritten.
     */
    private void startCaptchaFragment(Country country, String phoneNumber) {
        Bundle bundle = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, country,
                phoneNumber);
        bundle.putBoolean("key.need.voice", false);
        bundle.putString("qihoo_account_verify_mode",
                CaptchaVerifyPresenter.VerifyMode.COMPLETESMS.name());
        if (mArgsBundle != null) {
            mArgsBundle.putAll(bundle);
            mView.showCaptchaView(mArgsBundle);
        } else {
            mView.showCaptchaView(bundle);
        }
    }

    /**
     * Same merge as startCaptchaFragment, opening the verify view without captcha mode settings.
     */
    private void startVerifyFragment(Country country, String phoneNumber) {
        Bundle bundle = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, country,
                phoneNumber);
        if (mArgsBundle != null) {
            mArgsBundle.putAll(bundle);
            mView.showVerifyView(mArgsBundle);
        } else {
            mView.showVerifyView(bundle);
        }
    }

}
