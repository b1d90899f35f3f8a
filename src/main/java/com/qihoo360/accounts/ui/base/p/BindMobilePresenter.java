/*
 * onCreate reads the Q and T values, picks the default country and builds a CodeSender whose
 * onSent starts the view's countdown. onResume wires three actions: opening the country picker,
 * sending an SMS code once the number passes the current country's pattern, and calling
 * CommonAccount.bindMobile with the number, the code and the vt the sender last stored. A country
 * picked in the picker replaces mCountry, which changes both the pattern used for checks and the
 * country code shown. Each phone number sent is the view's country code joined directly to the
 * typed number.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.v.IBindMobileView;
import java.util.HashMap;

/**
 * Binds a phone to the signed-in account (Q/T): a code to the new phone, then
 * CommonAccount.bindMobile; the page closes with RESULT_OK.
 */
public class BindMobilePresenter extends AbsBasePresenter<IBindMobileView> {

    private String mQ;
    private String mT;
    private Country mCountry;
    private CodeSender mSender;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mQ = bundle.getString("qihoo_account_q");
        mT = bundle.getString("qihoo_account_t");
        // Used until the picker returns a country; its pattern checks every number before a code
        // is sent.
        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
        mView.showCountrySelectView(bundle.getBoolean("support_oversea_type", false));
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
        mView.setCountryAction(new UserActionCallback() {
            @Override
            public void call() {
                // Request code 17 must match the check in onActivityResult, or the picked country
                // is never applied.
                showView("qihoo_account_select_country", null, 17);
            }
        });
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                // The check uses mCountry's pattern, so after the user picks another country the
                // new pattern applies to the next send.
                if (AccountCheckUtil.isPhoneNumberValid(mActivity, mView.getPhoneNumber(), mView.getCountryCode(), mCountry.getPattern())) {
                    // Passes mQ so the code is requested on behalf of the signed-in user.
                    mSender.sendSms(mView.getCountryCode() + mView.getPhoneNumber(), "2", mQ);
                }
            }
        });
        mView.setBindMobileListener(new UserActionCallback() {
            @Override
            public void call() {
                HashMap<String, String> params = new HashMap<>();
                params.put("mobile", mView.getCountryCode() + mView.getPhoneNumber());
                params.put("smscode", mView.getSmsCode());
                // mSender.mVt stays null when no code has been sent on this page, and is then sent
                // as null.
                params.put("vt", mSender.mVt);
                new PresenterRpc(BindMobilePresenter.this) {
                    @Override
                    void onSuccess(RpcResponseInfo info) {
                        // Closes the page with RESULT_OK and no data.
                        mActivity.exitForBack(Activity.RESULT_OK, null);
                    }
                }.request("CommonAccount.bindMobile", params, PresenterRpc.qt(mQ, mT));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or a cancelled picker leaves the current country unchanged.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            mCountry = (Country) data.getParcelableExtra("data");
            mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
        }
    }
}
