/*
 * Prefills the account and password fields from arguments made by generateAutoLoginBundle. When
 * the server asks for a captcha, it opens the captcha page with what the user entered.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.v.IAccountLoginView;

/**
 * Sign-in with account name (or e-mail, or phone) and password.
 */
public class QihooAccountLoginPresenter extends BasePasswordLoginPresenter<IAccountLoginView> {

    public static final String KEY_AUTO_LOGIN_ACCOUNT = "_quc_subpage_auto_login_account";
    public static final String KEY_AUTO_LOGIN_PASSWORD = "_quc_subpage_auto_login_pwd";

    /**
     * onCreate below reads this bundle back under the same two keys.
     */
    public static Bundle generateAutoLoginBundle(String account, String password) {
        Bundle args = new Bundle();
        args.putString(KEY_AUTO_LOGIN_ACCOUNT, account);
        args.putString(KEY_AUTO_LOGIN_PASSWORD, password);
        return args;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String account = bundle.getString(KEY_AUTO_LOGIN_ACCOUNT);
        // Only a non-empty account prefills; the password is set along with it even if null or
        // empty.
        if (!TextUtils.isEmpty(account)) {
            mView.setAccount(account);
            mView.setPassword(bundle.getString(KEY_AUTO_LOGIN_PASSWORD));
        }
    }

    @Override
    public void doCommandCaptcha() {
        // Passing no country and an empty phone means PwdCaptchaVerifyPresenter never swaps the
        // typed account for a phone number.
        mView.showCaptchaView(PwdCaptchaVerifyPresenter.generateArgs(null, "", mView.getAccount(), mView.getPassword()));
    }
}
