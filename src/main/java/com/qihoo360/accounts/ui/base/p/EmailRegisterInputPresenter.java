/*
 * onCreate builds a CodeSender whose onSent opens the code page, tagged REGISTER, for the typed
 * address. onResume wires the send button, which checks the address first and then asks for an
 * e-mail code without any Q value.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.v.IEmailRegisterInputView;

/**
 * E-mail for registration: a code goes to the address (CommonAccount.sendCodeByEmail), then
 * the code page.
 */
public class EmailRegisterInputPresenter extends AbsBasePresenter<IEmailRegisterInputView> {

    private CodeSender mSender;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mSender = new CodeSender(this) {
            @Override
            void onSent() {
                Bundle args = CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.REGISTER, mView.getEmail());
                // mVt has just been set by sent, so the code page receives the vt that matches
                // this e-mail.
                args.putString("key.sms.vt", mVt);
                mView.showVerifyView(args);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                if (AccountCheckUtil.isEmailValid(mActivity, mView.getEmail())) {
                    // A null q means the request carries no Q/T pair, since the user is not signed
                    // in.
                    mSender.sendEmail(mView.getEmail(), "2", null);
                }
            }
        });
    }
}
