/*
 * Signs in by SMS on a single page for the number passed in "key.sms.mobile". A CodeSender made in
 * onCreate sends the code and, once sent, calls the view's countdown. The login action then posts
 * the number, the typed code and the sender's mVt to CommonAccount.loginBySms through a
 * PresenterRpc. It hands the resulting user to dealLoginSuccess.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.api.auth.p.model.UserJsonInfo;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneVerifyView;
import java.util.HashMap;

/**
 * SMS sign-in on one page: the number given, the user asks for the code and signs in with it
 * (CommonAccount.loginBySms).
 */
public class SmsPhoneVerifyPersenter extends BaseLoginPresenter<ISmsPhoneVerifyView> {

    private String mMobile;
    /**
     * Made once in onCreate; its mVt is read when the user logs in, not when the code is sent.
     */
    private CodeSender mSender;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing number becomes "", which is shown and sent as is.
        mMobile = bundle.getString("key.sms.mobile", "");
        mView.setPhoneNumber(mMobile);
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
                mSender.sendSms(mMobile, "1", null);
            }
        });
        mView.setLoginListener(new UserActionCallback() {
            @Override
            public void call() {
                // An unchecked protocol stops here with the same message that SmsPhonePresenter
                // shows.
                if (!mView.isProtocolChecked()) {
                    ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010, ""));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("account", mMobile);
                params.put("smscode", mView.getSmsCode());
                params.put("vt", mSender.mVt);
                new PresenterRpc(SmsPhoneVerifyPersenter.this) {
                    @Override
                    void onSuccess(RpcResponseInfo info) {
                        // Parses the raw response as a "user" object and adds the returned
                        // cookies. It then builds the token with the number as the account.
                        UserJsonInfo user = new UserJsonInfo("user");
                        user.from(info.getOriginalData());
                        user.updateUserCookie(info.getCookies());
                        dealLoginSuccess(user.toUserTokenInfo(mMobile));
                    }
                }.request("CommonAccount.loginBySms", params, null);
            }
        });
    }
}
