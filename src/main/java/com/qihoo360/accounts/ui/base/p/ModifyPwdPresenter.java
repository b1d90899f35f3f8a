/*
 * Q and T are read in onCreate; the SMS request carries only Q, while the final request carries
 * both. The send button asks for a code for the phone number the view shows, and onSent starts the
 * countdown. The reset button checks the new password and sends the code, the current vt and the
 * MD5 of the password; no account field is sent, because the account comes from Q/T. The title-bar
 * back button steps back a view, while success closes the page with RESULT_OK.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.tools.PasswordCheckUtil;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.IModifyPwdView;
import java.util.HashMap;

/**
 * A new password for the signed-in user (Q/T), confirmed by a code sent to the bound phone
 * (CommonAccount.modifyPwdByCode).
 */
public class ModifyPwdPresenter extends AbsBasePresenter<IModifyPwdView> {

    private String mQ;
    private String mT;
    private CodeSender mSender;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both are needed later: Q for the SMS request and the Q/T pair for the password change.
        mQ = bundle.getString("qihoo_account_q");
        mT = bundle.getString("qihoo_account_t");
        mSender = new CodeSender(this) {
            @Override
            void onSent() {
                mView.showSendSmsCountDown120s();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                // The number is the one the view shows as current; it is not checked before
                // sending.
                mSender.sendSms(mView.getCurrentMobile(), "4", mQ);
            }
        });
        mView.setOnTitleBarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back within the activity and sets no result, unlike success, which closes
                // it.
                mActivity.backView();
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
                // No account field is sent; the Q/T pair below names the account.
                HashMap<String, String> params = new HashMap<>();
                params.put("smscode", mView.getSmsCode());
                // Null if no code was sent on this page, because nothing seeds it here.
                params.put("vt", mSender.mVt);
                params.put("newpwd", MD5Util.getMD5code(password));
                new PresenterRpc(ModifyPwdPresenter.this) {
                    @Override
                    void onSuccess(RpcResponseInfo info) {
                        ToastManager.getInstance().showToast(mActivity,
                                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_modify_pwd_success));
                        // A toast first, then the page closes with RESULT_OK and no data.
                        mActivity.exitForBack(Activity.RESULT_OK, null);
                    }
                }.request("CommonAccount.modifyPwdByCode", params, PresenterRpc.qt(mQ, mT));
            }
        });
    }
}
