/*
 * View contract for resetting a password by phone: it exposes country code, number, captcha, SMS
 * code and new password, and takes callbacks for sending, submitting, country picking and other
 * ways.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IModifyPwdView {

    void setMobile(String mobile);

    /**
     * Boxed Boolean, so null is possible besides true and false.
     */
    Boolean isBindMobile();

    String getCurrentMobile();

    String getCaptcha();

    String getSmsCode();

    /**
     * Writes a code into the SMS field from outside the user's typing.
     */
    void fillSmsCodeET(String smsCode);

    String getNewPassword();

    void setResetPasswordListener(UserActionCallback callback);

    void showCaptcha(Bitmap bitmap, UserActionCallback callback);

    boolean isCaptchaVisiable();

    void setSendSmsListener(UserActionCallback callback);

    void showSendSmsCountDown120s();

    void setOnTitleBarBackClickListener(View.OnClickListener listener);

    void setBtnEnable(Boolean enable);

    String getCountryCode();

    void setCountryAction(UserActionCallback callback);

    void updateSelectedCountryInfo(String countryCode, String name);

    boolean isNotShowBack();

    void setOtherWaysAction(UserActionCallback callback);
}
