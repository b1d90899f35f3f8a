/*
 * Contract for the last profile step: the presenter reads the password and SMS code, wires send
 * and complete actions, and toggles the password field, captcha page and countdown.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoView {

    String getPassword();

    String getSmsCode();

    void setCompleteUserInfoListener(UserActionCallback callback);

    void setSendSmsCodeListener(UserActionCallback callback);

    void showCaptchaView(Bundle bundle);

    void showPasswordView(boolean show);

    void showSmsCountdown();
}
