/*
 * Checks the typed account and password, then sends one CommonAccount.login request at a time,
 * guarded by mLoginPending and a loading dialog. A successful answer is parsed into a
 * UserJsonInfo, given the response cookies, turned into a UserTokenInfo and passed through
 * onSuccess to dealLoginSuccess. On failure, the two captcha codes go to the subclass's
 * doCommandCaptcha, and any other error goes first to the host's listener and, if it declines, to
 * a toast. The only call shown, from the login button, passes null for both captcha fields.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CloseDialogUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.KeyboardUtil;
import com.qihoo360.accounts.ui.base.tools.LoadingDialogManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IPasswordLoginView;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

import java.util.HashMap;

/**
 * Sign-in with account and password (CommonAccount.login, the password sent as its MD5). When
 * the server wants a picture captcha (errno 5010, 5011 for a wrong one) the page's captcha step
 * takes over (doCommandCaptcha).
 */
public abstract class BasePasswordLoginPresenter<VIEW> extends BaseLoginPresenter<VIEW> {

    /**
     * Public because CodeSender reuses it as the error code it reports when an SMS send needs a
     * captcha.
     */
    public static final int ERRNO_NEED_CAPTCHA = 5010;
    public static final int ERRNO_WRONG_CAPTCHA = 5011;

    /**
     * Set from the launch extras in onCreate and left for subclasses to use; the flag defaults to
     * false.
     */
    protected boolean mFindPwdEnterEnable;
    protected String mPriFindPwdWay;
    /**
     * True from the start of a request until success, error or the dialog's timeout; while it is
     * true, login returns at once, so repeated taps send one request.
     */
    private boolean mLoginPending;
    /**
     * Kept so the callbacks and onDestroy can close the same dialog that login opened.
     */
    private AccountCustomDialog mLoginDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Unlike the base class, this reads the bundle with no null check, so the presenter needs
        // a non-null launch bundle.
        mFindPwdEnterEnable = bundle.getBoolean("qihoo_account_find_password_enter_enable", false);
        mPriFindPwdWay = bundle.getString("qihoo_accounts_account_find_pwd_first_way", "pri_mobile_find_pwd");
    }

    @Override
    public void onResume() {
        super.onResume();
        ((IPasswordLoginView) mView).setLoginBtnOnClickListener(new UserActionCallback() {
            @Override
            public void call() {
                doCommandLogin();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes any loading dialog that is still open before the base class tears down.
        CloseDialogUtil.closeDialogsOnDestroy(mLoginDialog);
        super.onDestroy();
    }

    private void doCommandLogin() {
        String account = ((IPasswordLoginView) mView).getAccount();
        String password = ((IPasswordLoginView) mView).getPassword();
        // An invalid account ends here with no request and no change to mLoginPending.
        if (!AccountCheckUtil.isLoginAccountValid(mActivity, account)) {
            return;
        }
        // Covers both null and "": a toast asks for a password and nothing is sent.
        if (TextUtils.isEmpty(password)) {
            ToastManager.getInstance().showToast(mActivity,
                    ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_valid_password_error_null));
            return;
        }
        login(account, password, null, null);
    }

    /**
     * Signs in; sc/uc are the picture captcha's id and the user's answer, or null.
     */
    protected void login(final String account, String password, String sc, String uc) {
        if (mLoginPending) {
            return;
        }
        KeyboardUtil.hideSoftInput(mActivity);
        mLoginPending = true;
        // The timeout only clears the pending flag, so the user can tap again even though the
        // first request may still answer later.
        mLoginDialog = LoadingDialogManager.getInstance().showDoingDialog(mActivity, 1, new AccountCustomDialog.ITimeoutListener() {
            @Override
            public void onTimeout(Dialog dialog) {
                mLoginPending = false;
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        // Only the MD5 of the password goes into the request, never the typed text.
        params.put("password", MD5Util.getMD5code(password));
        // The captcha pair is sent only when both parts are non-empty; with one missing, neither
        // is sent.
        if (!TextUtils.isEmpty(sc) && !TextUtils.isEmpty(uc)) {
            params.put("sc", sc);
            params.put("uc", uc);
        }
        new QucRpc(mActivity, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // Cleared first, so a later login is allowed whatever happens in the rest of this
                // callback.
                mLoginPending = false;
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginDialog);
                // The cast holds because the parser below returns only a UserJsonInfo or null.
                UserJsonInfo user = (UserJsonInfo) info;
                // The cookies are attached before toUserTokenInfo, so the token built from this
                // user includes them.
                user.updateUserCookie(info.getCookies());
                onSuccess(user.toUserTokenInfo(account));
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                mLoginPending = false;
                // With the activity gone only the flag is reset: no dialog, captcha step or toast.
                if (mActivity == null) {
                    return;
                }
                CloseDialogUtil.closeDialogsOnCallback(mActivity, mLoginDialog);
                // Both 5010 and 5011 skip the listener and the toast and start the captcha step
                // instead.
                if (errorCode == ERRNO_NEED_CAPTCHA || errorCode == ERRNO_WRONG_CAPTCHA) {
                    doCommandCaptcha();
                    return;
                }
                // The same rule as BaseLoginPresenter.handleLoginError: the host's listener
                // decides first, and a toast shows only when there is no listener or it returns
                // false.
                if (mAccountListener == null || !mAccountListener.handleLoginError(errorType, errorCode, errorMessage)) {
                    ToastManager.getInstance().showToast(mActivity,
                            ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
                }
            }
        }).request("CommonAccount.login", params, null, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String response) {
                // Returns null when the response cannot be read into a user.
                UserJsonInfo user = new UserJsonInfo("user");
                return user.from(response) ? user : null;
            }
        });
    }

    public void onSuccess(UserTokenInfo tokenInfo) {
        // A result that arrives after the activity is gone is dropped.
        if (mActivity != null) {
            dealLoginSuccess(tokenInfo);
        }
    }

    /**
     * The server wants a picture captcha before it checks the password.
     */
    public abstract void doCommandCaptcha();
}
