/*
 * Drives the screen where a user who signed in through a third-party platform binds a phone
 * number, using an SMS or voice code and optionally a password, to finish the account. onCreate
 * reads the access token, open id, platform, country, phone, captcha tickets and vt from its
 * bundle. It then calls doCheckPwd, whose reply decides whether the password field is shown. The
 * send button goes through doCommandSendAgain to mSendSmsCodeListener, which stores the returned
 * vt or opens the captcha view. Submit goes through doSetUserInfo, then CheckPwd when the password
 * field is shown, then doRealSetUserInfo and mSetUserInfoListener. Pending flags plus loading
 * dialogs with timeout listeners block duplicate requests while one is in flight.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.CheckPwd;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.oauth.model.RpcAuthInfo;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CaptchaCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.MobileMaskUtil;
import com.qihoo360.accounts.ui.base.tools.OnDialogClickEvent;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.PromptDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ICompleteUserInfoView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;
import java.util.Map;

public class CompleteUserInfoPresenter extends BaseLoginPresenter<ICompleteUserInfoView> {
    /**
     * Request code checked in onActivityResult; a result for it restarts the SMS countdown on the
     * view.
     */
    public static final int REQUEST_COMPLETEINFO = 14;

    /**
     * Defaults here match the fallbacks in onCreate, which overwrites both fields whenever the
     * bundle has values.
     */
    private String mHeadType = "s";
    private String mFields = "qid,username,nickname,loginemail,head_pic,mobile";

    /**
     * Keys written by generateArgs; onCreate reads the token, open id and platform back with the
     * same keys.
     */
    private static final String KEY_ACCESS_TOKEN = "_quc_subpage_access_token";
    private static final String KEY_OPEN_ID = "_quc_subpage_open_id";
    private static final String KEY_MUST_SET_INFO = "_quc_subpage_must_set_info";
    private static final String KEY_PLATFORM_NAME = "_quc_subpage_platform_name";

    private AccountCustomDialog mSendAgainDialog; // 重新发送的Dialog
    private boolean mSendAgainPending; // 重新发送的进行中的状态
    private String mCaptchaUC; // 验证码的验证票据
    private String mCaptchaSC; // 验证码的随机标志
    private String mCountryCode; // 国家码
    private Country mCountry; // 国家
    private String mPhone; // 手机号
    private String mAccessToken; // accessToken
    private String mOpenId; // openId
    private String mPlatformName; // 第三方平台关键字
    /**
     * Sent back with every later code request and with the final set-info request; it is replaced
     * after each successful send.
     */
    private String mVt; // 发送短信验证码时返回的vt

    private LoginResultInterceptor mLoginResultInterceptor; // 调用登录时的拦截器

    /**
     * Set before the account check is sent and cleared in both callbacks, so repeated calls while
     * it runs are ignored.
     */
    private boolean mCheckPwdPending = false;
    private AccountCustomDialog mSetUserInfoDialog; // 完善信息时的Dialog
    private boolean mSetUserInfoPending; // 完善信息时的进行中的状态
    /**
     * Decides whether submit validates the password and runs CheckPwd first; set by the account
     * check and by a set-info reply that carries an access token.
     */
    private boolean mIsShowPwdLayout = false;
    /**
     * When true, the send button first offers a choice between text and voice codes.
     */
    private boolean mVoiceConfig = false;
    /**
     * Remembered per send so the SMS callbacks can choose the toast text and pass the voice mode
     * to the captcha view.
     */
    private boolean mIsVoiceVerify = false;

    /**
     * 关闭重新发送的Dialog的回调
     */
    private final AccountCustomDialog.ITimeoutListener mSendAgainDialogTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            // Dismissing on timeout also clears the pending flag; otherwise doCommandSendAgain
            // would keep returning early and the user could never resend.
            dialog.dismiss();
            mSendAgainPending = false;
        }
    };

    /**
     * 关闭完善信息的Dialog的回调
     */
    private final AccountCustomDialog.ITimeoutListener mSetUserInfoTimeoutListener = new AccountCustomDialog.ITimeoutListener() {

        @Override
        public void onTimeout(Dialog dialog) {
            // Same as the send timeout: clearing the flag is what lets the user submit again after
            // a stalled request.
            dialog.dismiss();
            mSetUserInfoPending = false;
        }
    };

    /**
     * Builds the argument bundle that onCreate expects, so a caller must pass this bundle, plus
     * any extra keys onCreate reads, as the presenter's arguments.
     */
    public static Bundle generateArgs(String accessToken, String openId, boolean mustSetUserInfo,
                                      String platformName) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACCESS_TOKEN, accessToken);
        bundle.putString(KEY_OPEN_ID, openId);
        bundle.putString(KEY_PLATFORM_NAME, platformName);
        bundle.putBoolean(KEY_MUST_SET_INFO, mustSetUserInfo);
        return bundle;
    }

    /**
     * Compared with errCode in the account check's error callback; only this code changes the
     * password view on error.
     */
    private final int ERROR_ACCOUNT_EXIST = 1037;

    private void doCheckPwd() {
        // Returns early if a check is already running, the view is gone, no country is set, or the
        // phone fails the country's pattern.
        if (mCheckPwdPending) {
            return;
        }
        if (mView == null) {
            return;
        }
        if (mCountry == null) {
            return;
        }

        // Uses the no-toast validator, so an empty or malformed phone from the bundle skips the
        // check without any message.
        if (!AccountCheckUtil.isPhoneNumberValidNoToast(mActivity, mPhone, mCountry.getPattern())) {
            return;
        }

        mCheckPwdPending = true;

        // 请求后台检查
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo mRspInfo) {
                mCheckPwdPending = false;
                // An errno of 0 shows the password field and any other errno hides it; the view is
                // updated in both cases.
                if (mRspInfo.errno == 0) {
                    mIsShowPwdLayout = true;
                } else {
                    mIsShowPwdLayout = false;
                }
                mView.showPasswordView(mIsShowPwdLayout);
            }

            @Override
            public void onRpcError(int errType, int errCode, String errMsg, RpcResponseInfo mRspInfo) {
                mCheckPwdPending = false;
                // Other error codes only clear the pending flag and leave the password field as it
                // was.
                if (errCode == ERROR_ACCOUNT_EXIST) {
                    mIsShowPwdLayout = false;
                    if (mView != null) {
                        mView.showPasswordView(mIsShowPwdLayout);
                    }
                }
            }
        });
        // The account is the country code and phone joined with no separator, and type is fixed at
        // "2"; mCountry is read when the map is built.
        rpc.request("CommonAccount.checkAccountExist", new HashMap<String, String>() {
            {
                put("account", mCountry.getCountryCode() + mPhone);
                put("type", "2");
            }
        }, null, null, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // The bundle is treated as required arguments, not restored state, so it must be non-null
        // or this line throws.
        mAccessToken = savedInstanceState.getString(KEY_ACCESS_TOKEN);
        mOpenId = savedInstanceState.getString(KEY_OPEN_ID);
        mPlatformName = savedInstanceState.getString(KEY_PLATFORM_NAME);

        // Falls back to "s" when the head icon size key is missing or empty.
        mHeadType = savedInstanceState.getString("user_head_icon_size");
        if (TextUtils.isEmpty(mHeadType)) {
            mHeadType = "s";
        }

        // Field list precedence: oauth_user_info_fields, then user_info_fields, then the built-in
        // default list.
        mFields = savedInstanceState.getString("oauth_user_info_fields");
        if (TextUtils.isEmpty(mFields)) {
            mFields = savedInstanceState.getString("user_info_fields");
        }
        if (TextUtils.isEmpty(mFields)) {
            mFields = "qid,username,nickname,loginemail,head_pic,mobile";
        }

        // Uses the country passed in if present, otherwise the default country; mCountryCode is
        // always taken from whichever is chosen.
        if (savedInstanceState.getParcelable("key.sms.country") != null) {
            mCountry = (Country) savedInstanceState.getParcelable("key.sms.country");
            mCountryCode = mCountry.getCountryCode();
        } else {
            mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
            mCountryCode = mCountry.getCountryCode();
        }

        mCaptchaUC = savedInstanceState.getString("key.sms.captcha_uc");
        mCaptchaSC = savedInstanceState.getString("key.sms.captcha_sc");
        mVt = savedInstanceState.getString("key.sms.vt");
        // The phone defaults to an empty string, so later concatenations and validations never see
        // null from this key.
        mPhone = savedInstanceState.getString("key.sms.mobile", "");
        mVoiceConfig = savedInstanceState.getBoolean("qihoo_account_voice_code_enable", false);
        // The countdown starts at once on entry, and the account check then runs with the phone
        // and country just read.
        mView.showSmsCountdown();
        doCheckPwd();
    }

    private void initView() {
        // Both listeners must be registered before the view can fire user actions, which is why
        // initView runs first in onCreate.
        mView.setSendSmsCodeListener(new UserActionCallback() {

            @Override
            public void call() {
                // With voice enabled the user chooses the channel first; otherwise a text SMS is
                // requested directly.
                if (mVoiceConfig) {
                    showTextVoiceChoose();
                } else {
                    doCommandSendAgain(false);
                }
            }
        });

        mView.setCompleteUserInfoListener(new UserActionCallback() {

            @Override
            public void call() {
                // "0" means nothing is skipped, so phone, code and password are validated and
                // sent.
                doSetUserInfo("0");
            }
        });
    }

    private void showTextVoiceChoose() {
        PromptDialogManager.getInstance().showPromptTitleDialog(
                mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_title),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_content),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Choice 0 sends a text code; choice 1 opens a second confirmation before
                        // any voice call is requested.
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                doCommandSendAgain(false);
                                break;
                            case 1:
                                dialog.dismiss();
                                showVoiceConfirm();
                                break;
                            default:
                                break;
                        }
                    }
                }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_sms_voice_left));
    }

    private void showVoiceConfirm() {
        PromptDialogManager.getInstance().showPromptTitleDialog(
                mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_title),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_content),
                new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Only choice 0 triggers a voice code; choice 1 just closes the
                        // confirmation.
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                                doCommandSendAgain(true);
                                break;
                            case 1:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_right),
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_dialog_voice_left));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示完善信息的Dialog
     */
    public void showSetUserInfoDialog() {
        // The pending flag is set together with the dialog, and the timeout listener or
        // closeSetUserInfoDialog clears it.
        mSetUserInfoPending = true;
        mSetUserInfoDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                9, mSetUserInfoTimeoutListener);
    }

    /**
     * 关闭完善信息的Dialog
     */
    public void closeSetUserInfoDialog() {
        // Clears the flag even when the dialog is already gone, so every completion path can call
        // this.
        mSetUserInfoPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSetUserInfoDialog);
    }

    /**
     * 设置用户信息，包括绑定手机和设置密码
     */
    private void doSetUserInfo(String skipFill) {
        // Hides the keyboard before the guards, so it closes even when the submit is then ignored.
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        if (mSetUserInfoPending) {
            return;
        }

        if (mCountry == null) {
            return;
        }
        // 请求后台检查
        final Map<String, String> params = new HashMap<String, String>();
        // These base parameters go with every submit; only when skipFill is "0" are phone, code,
        // password and vt added.
        params.put("platform", mPlatformName);
        params.put("skip_fill", skipFill);
        params.put("access_token", mAccessToken);
        params.put("openid", mOpenId);
        params.put("head_type", mHeadType);
        params.put("fields", mFields);

        // Any other skipFill value skips all validation and sends only the base parameters.
        if (skipFill.equals("0")) {
            if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode, mCountry.getPattern())) {
                return;
            }

            String code = mView.getSmsCode();
            if (!CaptchaCheckUtil.isSmsCodeValidate(mActivity, code, mVoiceConfig)) {
                return;
            }

            final String pwd = mView.getPassword();
            // The password is validated only when its field is shown, but a non-empty password is
            // still sent when the field is hidden.
            if (mIsShowPwdLayout) {
                if (!PasswordCheckUtil.isPasswordValid(mActivity, pwd)) {
                    return;
                }
            }

            // 设置手机号
            params.put("mobile", mCountry.getCountryCode() + mPhone);
            // 设置密码
            if (!TextUtils.isEmpty(pwd)) {
                // Only the MD5 hash of the password goes into the request.
                params.put("password", MD5Util.getMD5code(pwd));
            }
            // 设置验证码
            params.put("smscode", code);
            // vt is added only when one exists, either from the arguments or from a successful
            // send.
            if (!TextUtils.isEmpty(mVt)) {
                params.put("vt", mVt);
            }
        }

        // The loading dialog and pending flag are set before either branch, so both the CheckPwd
        // error path and the set-info callbacks must clear them.
        showSetUserInfoDialog();

        // With the password field shown, CheckPwd verifies the phone and password first, and the
        // set-info request runs only after its success.
        if (mIsShowPwdLayout && skipFill.equals("0")) {
            final CheckPwd mCheckPwd = new CheckPwd(mActivity, ClientAuthKey.getInstance(), new ICheckPwdListener() {

                @Override
                public void onSuccess() {
                    doRealSetUserInfo(params);
                }

                @Override
                public void onError(int errType, int errCode, String errMsg) {
                    // On failure the state is reset and a mapped error message is toasted; the
                    // set-info request is never sent.
                    mSetUserInfoPending = false;
                    closeSetUserInfoDialog();
                    String errMsgUser = ErrorMessageManager.getErrorMessage(mActivity, errType, errCode, errMsg);
                    ToastManager.getInstance().showToast(mActivity, errMsgUser);
                }
            });

            // The password is read from the view again and the phone is sent without its country
            // code, unlike the set-info request.
            mCheckPwd.check(mPhone, mView.getPassword());
        } else {
            doRealSetUserInfo(params);
        }
    }

    private void doRealSetUserInfo(Map<String, String> params) {
        // 设置用户信息，后台会自动尝试登录
        QucRpc rpc = new QucRpc(mActivity, ClientAuthKey.getInstance(), mSetUserInfoListener);
        // The custom parser turns the response into an RpcAuthInfo and returns null when parsing
        // fails, which the success callback casts back.
        rpc.request("CommonAccount.oauthLoginNew", params, null, null, new QucRpc.RpcParserListener() {

            @Override
            public RpcResponseInfo parser(String responseContent) {
                RpcAuthInfo info = new RpcAuthInfo();
                if (info.from(responseContent)) {
                    return info;
                }
                return null;
            }
        });
    }

    private final IQucRpcListener mSetUserInfoListener = new IQucRpcListener() {

        @Override
        public void onRpcSuccess(RpcResponseInfo mRspInfo) {
            // The pending flag is cleared here, but the loading dialog stays open on the login
            // path until the login result handling closes it.
            mSetUserInfoPending = false;
            RpcAuthInfo info = (RpcAuthInfo) mRspInfo;
            String accessToken = info.getAccessToken();
            // An empty access token means the reply carries user info and login proceeds; a
            // non-empty one only reveals the password field.
            if (TextUtils.isEmpty(accessToken)) {
                final UserTokenInfo userInfo = info.getUserInfo();

                // Display name: with a phone, the country code plus phone is masked; with an empty
                // phone, the nickname is used, or the username if the nickname is empty.
                String s = mCountryCode + mPhone;
                String number = MobileMaskUtil.mask(s);
                userInfo.u = TextUtils.isEmpty(mPhone) ? (TextUtils.isEmpty(userInfo.mNickname) ? userInfo.mUsername
                        : userInfo.mNickname) : number;
                userInfo.mPlatformName = mPlatformName;

                // The platform is saved as the last used one before the login result is processed.
                new LastLoginPlatformSaver(mActivity).saveData(mPlatformName);
                // The interceptor is created on first use and reused for later replies.
                if (mLoginResultInterceptor == null) {
                    mLoginResultInterceptor = new LoginResultInterceptor(mActivity, CompleteUserInfoPresenter.this);
                }
                mLoginResultInterceptor.dealLoginResult(userInfo);
            } else {
                mIsShowPwdLayout = true;
                mView.showPasswordView(mIsShowPwdLayout);
                closeSetUserInfoDialog();
            }
        }

        @Override
        public void onRpcError(int errType, int errCode, String errMsg, RpcResponseInfo mRspInfo) {
            // Closing the dialog also clears the pending flag, then the base class handles the
            // error with no extra data.
            closeSetUserInfoDialog();
            handleLoginError(errType, errCode, errMsg, null, 0);
        }
    };

    /**
     * 请求重新发送之后台
     */
    private void doCommandSendAgain(boolean isVoiceVerify) {
        // The voice choice is stored before the guards, so it changes even when the send is then
        // skipped.
        this.mIsVoiceVerify = isVoiceVerify;
        KeyboardUtil.hideSoftInput(mActivity);

        if (mView == null) {
            return;
        }

        // 正在发送中
        if (mSendAgainPending) {
            return;
        }

        if (mCountry == null) {
            return;
        }

        // This validator may show a message to the user, unlike the silent check in doCheckPwd.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, mPhone, mCountryCode, mCountry.getPattern())) {
            return;
        }

        // 标记发送的状态
        mSendAgainPending = true;
        // 打开loading
        mSendAgainDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity,
                4, mSendAgainDialogTimeoutListener);

        // 请求验证码
        SendSmsCode smsSend = new SendSmsCode.Builder(mActivity)
                .clientAuthKey(ClientAuthKey.getInstance())
                .smsScene("12")
                .condition("0")
                .listener(mSendSmsCodeListener)
                .build();
        smsSend.setVoiceEnable(mIsVoiceVerify);
        // The country code and phone are joined as in the other requests, and the captcha tickets
        // and current vt from the arguments or last send go with them.
        smsSend.send(mCountry.getCountryCode() + mPhone, mCaptchaSC, mCaptchaUC, mVt);
    }

    private final ISendSmsCodeListener mSendSmsCodeListener = new ISendSmsCodeListener() {

        @Override
        public void onSmsCodeSuccess(DownSmsResultInfo rst) {
            closeSendDialog();
            // The toast names the channel that was actually requested.
            if (mIsVoiceVerify) {
                ToastManager
                        .getInstance()
                        .showToast(
                                mActivity,
                                ResourceReadUtils.getString(mActivity,
                                        R.string.qihoo_accounts_toast_voice_send_success));
            } else {
                ToastManager.getInstance().showToast(
                        mActivity,
                        ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_toast_sms_send_success));
            }
            // The new vt replaces the old one, so the next send and the final submit use it.
            mVt = rst.vt;
            if (mView != null) {
                mView.showSmsCountdown();
            }
        }

        @Override
        public void onSmsCodeError(int errType, int errCode, String errMsg) {
            closeSendDialog();
            String msg = ErrorMessageManager.getErrorMessage(mActivity, errType, errCode, errMsg);
            ToastManager.getInstance().showToast(mActivity, msg);
        }

        @Override
        public void onSmsCodeNeedCaptcha() {
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mPhone);
        }

        @Override
        public void onSmsCodeWrongCaptcha() {
            // A wrong captcha reopens the captcha view and also shows an error toast.
            closeSendDialog();
            startCaptchaVerifyFragment(mCountry, mPhone);

            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_login_error_captcha));
        }
    };

    /**
     * 关闭发送验证码的Dialog
     */
    private final void closeSendDialog() {
        // Clears the flag first, so a new send is allowed even if closing the dialog does nothing.
        mSendAgainPending = false;
        CloseDialogUtil.closeDialogsOnCallback(mActivity, mSendAgainDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are passed only to the base class.
        if (requestCode == REQUEST_COMPLETEINFO) {
            if (mView != null) {
                mView.showSmsCountdown();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both dialogs are closed before the base teardown, whether or not a request is still
        // running.
        CloseDialogUtil.closeDialogsOnDestroy(mSetUserInfoDialog);
        CloseDialogUtil.closeDialogsOnDestroy(mSendAgainDialog);
        super.onDestroy();
    }

    private void startCaptchaVerifyFragment(Country country, String phone) {
        // The bundle is tagged with the complete-info scene and marked as a verify source, and the
        // voice flag tells the captcha view which channel to retry.
        Bundle bundle = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.COMPLETE_INFO, country, phone);
        bundle.putBoolean("key.source.verify", true);
        bundle.putBoolean("key.need.voice", mIsVoiceVerify);
        mView.showCaptchaView(bundle);
    }
}
