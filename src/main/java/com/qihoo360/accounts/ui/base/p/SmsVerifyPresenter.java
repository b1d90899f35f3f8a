/*
 * Submits the SMS code for the account built in onCreate: it signs in, or registers with a
 * password when the tag is REGISTER. submit checks the code (and the password), raises mPending,
 * shows the doing dialog and sends the call. The parser passed with the request turns the reply
 * into a UserJsonInfo, so the success callback can cast it. Success saves "PhoneSms" as the last
 * login platform and goes to dealRegisterSuccess or dealLoginSuccess. Errors go first to
 * mAccountListener and are toasted only if it does not handle them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.tools.saver.LastLoginPlatformSaver;
import com.qihoo360.accounts.ui.base.v.ISmsVerifyView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

/**
 * The SMS code step after the code was sent: registers the phone (with a password) or signs in
 * with it; the country's code (none when no country was picked) goes before the number, as
 * on the page that sent the code. An e-mail address
 * ("key.email") registers by the code sent there. The arguments are those of CaptchaVerifyPresenter.generateArgs, plus the code's vt and
 * the picture captcha when one was answered.
 */
public class SmsVerifyPresenter extends BaseLoginPresenter<ISmsVerifyView> {

    private static final String KEY_FROM_TAG = "key.from_tag";
    private static final String KEY_COUNTRY = "key.sms.country";
    private static final String KEY_MOBILE = "key.sms.mobile";
    /**
     * No generateArgs overload writes this key. Its presence alone, even with a null value, makes
     * the e-mail the account.
     */
    private static final String KEY_EMAIL = "key.email";
    private static final String KEY_VT = "key.sms.vt";
    private static final String KEY_CAPTCHA = "key.sms.captcha";
    private static final String KEY_SC = "key.sms.sc";
    private static final String KEY_PLATFORM = "key.complete.user_info.platform_name";
    private static final String KEY_ACCESS_TOKEN = "key.complete.user_info.access_token";
    private static final String KEY_OPEN_ID = "key.complete.user_info.open_id";

    /**
     * Chooses between login and register in the view setup, in submit and in both callbacks.
     */
    private SmsVerifyTag mTag;
    /**
     * The account sent to the server and used in the token: the e-mail, or the country code joined
     * to the trimmed number.
     */
    private String mAccount;
    /**
     * Kept whole so submit can read the vt on each attempt.
     */
    private Bundle mArgs;
    /**
     * Set from dispatch until a reply or the dialog's timeout; a timeout lets a second submit
     * start while the first call is still out.
     */
    private boolean mPending;
    private AccountCustomDialog mDialog;

    public static Bundle generateArgs(SmsVerifyTag tag, Country country, String mobile, String vt, String captcha, String sc) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_FROM_TAG, tag);
        args.putParcelable(KEY_COUNTRY, country);
        args.putString(KEY_MOBILE, mobile);
        args.putString(KEY_VT, vt);
        args.putString(KEY_CAPTCHA, captcha);
        args.putString(KEY_SC, sc);
        return args;
    }

    /**
     * The variant without captcha data: it delegates with a null captcha and sc.
     */
    public static Bundle generateArgs(SmsVerifyTag tag, Country country, String mobile, String vt,
                                      String platform, String accessToken, String openId) {
        return generateArgs(tag, country, mobile, vt, null, null, platform, accessToken, openId);
    }

    /**
     * Adds the three third-party fields on top of the six-value bundle.
     */
    public static Bundle generateArgs(SmsVerifyTag tag, Country country, String mobile, String vt, String captcha, String sc,
                                      String platform, String accessToken, String openId) {
        Bundle args = generateArgs(tag, country, mobile, vt, captcha, sc);
        args.putString(KEY_PLATFORM, platform);
        args.putString(KEY_ACCESS_TOKEN, accessToken);
        args.putString(KEY_OPEN_ID, openId);
        return args;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mArgs = bundle;
        mTag = (SmsVerifyTag) bundle.getSerializable(KEY_FROM_TAG);
        Country country = bundle.getParcelable(KEY_COUNTRY);
        // Example: with no e-mail key, a country code c and the mobile " 12345 " give c followed
        // by "12345". With no country, the result is just "12345".
        mAccount = bundle.containsKey(KEY_EMAIL) ? bundle.getString(KEY_EMAIL)
                : (country == null ? "" : country.getCountryCode()) + bundle.getString(KEY_MOBILE, "").trim();
        // The second argument is true only for the REGISTER tag.
        mView.showMobile(mAccount, mTag == SmsVerifyTag.REGISTER);
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setSubmitListener(new UserActionCallback() {
            @Override
            public void call() {
                submit();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closing here covers a page that is left while the call is still running.
        CloseDialogUtil.closeDialogsOnDestroy(mDialog);
        super.onDestroy();
    }

    private void submit() {
        String code = mView.getSmsCode();
        // A second tap during a call is ignored before any check, so it shows no toast.
        if (mPending) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastManager.getInstance().showToast(mActivity, ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_sms_code_null));
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("account", mAccount);
        params.put("smscode", code);
        params.put("vt", mArgs.getString(KEY_VT));
        // Sign-in is the default method; only the REGISTER tag switches it and adds a password.
        String method = "CommonAccount.loginBySms";
        if (mTag == SmsVerifyTag.REGISTER) {
            String password = mView.getPassword();
            // An invalid password returns before mPending is set, so the user can correct it and
            // submit again.
            if (!PasswordCheckUtil.isPasswordValid(mActivity, password)) {
                return;
            }
            // The server gets the MD5 digest of the password, not the typed text.
            params.put("password", MD5Util.getMD5code(password));
            method = "CommonAccount.register";
        }
        mPending = true;
        mDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 3, new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                mPending = false;
            }
        });
        new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                mPending = false;
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mDialog);
                // The cast holds because the parser below hands back a UserJsonInfo for any reply
                // it can parse.
                UserJsonInfo user = (UserJsonInfo) info;
                user.updateUserCookie(info.getCookies());
                // Saved before the success handlers run, for register and login alike.
                new LastLoginPlatformSaver(mActivity).saveData("PhoneSms");
                if (mTag == SmsVerifyTag.REGISTER) {
                    dealRegisterSuccess(user.toUserTokenInfo(mAccount));
                } else {
                    dealLoginSuccess(user.toUserTokenInfo(mAccount));
                }
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                mPending = false;
                // Errors are dropped once the activity is gone; mPending is cleared first either
                // way.
                if (mActivity == null) {
                    return;
                }
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mDialog);
                // The listener's answer decides the toast: true means it handled the error and no
                // toast appears. Having no listener counts as unhandled.
                boolean handled = mAccountListener != null && (mTag == SmsVerifyTag.REGISTER
                        ? mAccountListener.handleRegisterError(errorType, errorCode, errorMessage)
                        : mAccountListener.handleLoginError(errorType, errorCode, errorMessage));
                if (!handled) {
                    ToastManager.getInstance().showToast(mActivity,
                            ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
                }
            }
        }).request(method, params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String response) {
                // A reply that from cannot parse gives null instead of a user.
                UserJsonInfo user = new UserJsonInfo("user");
                return user.from(response) ? user : null;
            }
        });
    }
}
