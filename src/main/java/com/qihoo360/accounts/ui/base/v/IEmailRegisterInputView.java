/*
 * Contract for e-mail registration input: the presenter reads the address and agreement checkbox,
 * wires sending the code and switching to phone registration, and can jump to login.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IEmailRegisterInputView {

    String getEmail();

    boolean isProtocolChecked();

    void setSendSmsListener(UserActionCallback callback);

    void jumpToLoginPage(Bundle bundle);

    void showCaptchaView(Bundle bundle);

    void showVerifyView(Bundle bundle);

    int getRegisterAccountColor();

    void setMobileRegisterAction(UserActionCallback callback);
}
