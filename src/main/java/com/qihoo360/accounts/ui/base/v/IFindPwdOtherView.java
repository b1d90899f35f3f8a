/*
 * Contract for resetting the password with an e-mail code: the presenter reads the code and new
 * password, wires reset and resend, and drives the countdown and the captcha or verify pages.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdOtherView {

    String getEmailSmsCode();

    String getNewPassword();

    void setResetPasswordListener(UserActionCallback callback);

    void setSendEmailSmsListener(UserActionCallback callback);

    void showSendSmsCountDown120s();

    void showCaptchaView(Bundle bundle);

    void showVerifyView(Bundle bundle);
}
