/*
 * View contract for signing in with a phone code: shows the number, yields code and captcha, takes
 * send and login callbacks, fills in a code, and shows the countdown.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ISmsPhoneVerifyView {

    void setPhoneNumber(String phoneNumber);

    String getSmsCode();

    String getCaptcha();

    void setSendSmsListener(UserActionCallback callback);

    void showSendSmsCountDown120s();

    void fillSmsCode(String smsCode);

    void setLoginListener(UserActionCallback callback);

    void showCaptcha(Bitmap captcha, UserActionCallback callback);

    boolean isProtocolChecked();
}
