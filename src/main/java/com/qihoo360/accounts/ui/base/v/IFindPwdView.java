/*
 * Phone counterpart of the e-mail reset page: SMS code and new password in, reset and send
 * callbacks, the countdown, the captcha or verify pages, and a way to fill in a received code.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdView {

    void showCaptchaView(Bundle bundle);

    void showVerifyView(Bundle bundle);

    String getSmsCode();

    String getNewPassword();

    void setResetPasswordListener(UserActionCallback callback);

    void setSendSmsListener(UserActionCallback callback);

    void showSendSmsCountDown120s();

    void fillSmsCodeET(String code);
}
