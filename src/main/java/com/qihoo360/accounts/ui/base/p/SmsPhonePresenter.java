/*
 * First step of SMS sign-in: reads the phone number, checks the protocol box and the number, then
 * asks the server to text a code. A sent code opens the SMS code page with the country, the number
 * and the returned vt. A server demand for a picture captcha, or a wrong captcha, opens the
 * captcha page instead. mCountry starts as the device default and is replaced when the country
 * picker returns; it goes with the number to whichever page follows.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.qihoo360.accounts.api.auth.SendSmsCode;
import com.qihoo360.accounts.api.auth.i.ISendSmsCodeListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.DownSmsResultInfo;
import com.qihoo360.accounts.ui.base.adapter.sms.SmsVerifyTag;
import com.qihoo360.accounts.ui.base.model.Country;
import com.qihoo360.accounts.ui.base.tools.AccountCheckUtil;
import com.qihoo360.accounts.ui.base.tools.CountrySelectUtil;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;
import com.qihoo360.accounts.ui.base.v.ISmsPhoneView;

/**
 * SMS sign-in, first step: the phone number; the code goes out and the code page follows (a
 * picture captcha first when the server asks for one).
 */
public class SmsPhonePresenter extends AbsBasePresenter<ISmsPhoneView> {

    /**
     * Supplies the number pattern for validation and the country passed on; the code sent with the
     * number comes from the view.
     */
    private Country mCountry;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This default holds until the picker answers. The country selector shows only when the
        // "support_oversea_type" flag is set; it counts as false when absent.
        mCountry = CountrySelectUtil.getDefaultCountry(mActivity);
        mView.showCountrySelectView(bundle.getBoolean("support_oversea_type", false));
    }

    @Override
    public void onResume() {
        super.onResume();
        mView.setCountryAction(new UserActionCallback() {
            @Override
            public void call() {
                // Request code 17 ties the picker's answer to onActivityResult below.
                showView("qihoo_account_select_country", null, 17);
            }
        });
        mView.setSendSmsListener(new UserActionCallback() {
            @Override
            public void call() {
                sendSmsCode();
            }
        });
    }

    private void sendSmsCode() {
        final String phone = mView.getPhoneNumber();
        // The protocol check comes first, so an unchecked box toasts even when the number is also
        // bad.
        if (!mView.isProtocolChecked()) {
            ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, 10002, 201010, ""));
            return;
        }
        // An invalid number returns here with no toast of its own; any message is left to
        // AccountCheckUtil.
        if (!AccountCheckUtil.isPhoneNumberValid(mActivity, phone, mView.getCountryCode(), mCountry.getPattern())) {
            return;
        }
        // The number sent is the view's country code joined to the typed phone. The pages that
        // follow get the phone alone, plus mCountry.
        new SendSmsCode.Builder(mActivity).clientAuthKey(ClientAuthKey.getInstance()).condition("1")
                .listener(new ISendSmsCodeListener() {
                    @Override
                    public void onSmsCodeSuccess(DownSmsResultInfo info) {
                        // No captcha or sc goes on, since none was asked for on this path.
                        mView.showSMSView(SmsVerifyPresenter.generateArgs(SmsVerifyTag.LOGIN, mCountry, phone, info.vt, null, null));
                    }

                    @Override
                    public void onSmsCodeError(int errorType, int errorCode, String errorMessage) {
                        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
                    }

                    @Override
                    public void onSmsCodeNeedCaptcha() {
                        mView.showCaptchaView(CaptchaVerifyPresenter.generateArgs(SmsVerifyTag.LOGIN, mCountry, phone));
                    }

                    @Override
                    public void onSmsCodeWrongCaptcha() {
                        // A wrong captcha goes back to the captcha page, just as a first demand
                        // does.
                        onSmsCodeNeedCaptcha();
                    }
                }).build().send(mView.getCountryCode() + phone);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a cancelled picker, keeps the current country.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            mCountry = (Country) data.getParcelableExtra("data");
            mView.updateSelectedCountryInfo(mCountry.getCountryCode(), mCountry.getCountryName());
        }
    }
}
