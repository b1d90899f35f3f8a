/*
 * The e-mail address and the vt come from the launch arguments set by the step before. The resend
 * button asks for a new code for that same address, and onSent starts the countdown. The reset
 * button checks the new password, then sends the account, the code, the current vt and the MD5 of
 * the password with no Q/T pair. On success it shows a toast and opens the sign-in view with the
 * activity's launch extras.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IFindPwdOtherView;
import java.util.HashMap;

/**
 * Finding the password, last step: the code sent to the e-mail address and a new password
 * (CommonAccount.findAccountPwd); then back to sign-in.
 */
public class FindPwdOtherPresenter extends AbsBasePresenter<IFindPwdOtherView> {

    private String mAccount;
    private CodeSender mSender;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Defaults to "" when the argument is missing, and that value is then used for both resend
        // and reset.
        mAccount = bundle.getString("key.email", "");
        mSender = new CodeSender(this) {
            @Override
            void onSent() {
                mView.showSendSmsCountDown120s();
            }
        };
        // Seeded from the previous page, so a reset works without a resend; a resend replaces it.
        mSender.mVt = bundle.getString("key.sms.vt");
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setSendEmailSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                // No check on the address here, since it comes from the launch arguments rather
                // than from typing.
                mSender.sendEmail(mAccount, "3", null);
            }
        });
        mView.setResetPasswordListener(new UserActionCallback() {
            @Override
            public void call() {
                String password = mView.getNewPassword();
                // An invalid password stops here with no request.
                if (!PasswordCheckUtil.isPasswordValid(mActivity, password)) {
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("account", mAccount);
                params.put("smscode", mView.getEmailSmsCode());
                // The vt of the last successful send, or the seeded one if none was sent here.
                params.put("vt", mSender.mVt);
                // Only the MD5 of the new password is sent.
                params.put("newpwd", MD5Util.getMD5code(password));
                new PresenterRpc(FindPwdOtherPresenter.this) {
                    @Override
                    void onSuccess(RpcResponseInfo info) {
                        ToastManager.getInstance().showToast(mActivity,
                                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_findpwd_success));
                        // Passes the activity's own launch extras on, so the sign-in view starts
                        // with the same options.
                        showView("qihoo_account_login_view", mActivity.getIntent().getExtras(), true);
                    }
                }.request("CommonAccount.findAccountPwd", params, null);
            }
        });
    }
}
