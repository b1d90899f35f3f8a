/*
 * Contract for phone registration input: the presenter reads the country code, number and
 * agreement state, and wires country picking and sending the code. It can show the e-mail
 * registration link, update the chosen country, or jump to the login, captcha or verify pages.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IMobileRegisterInputView {

    String getCountryCode();

    String getPhoneNumber();

    int getRegisterAccountColor();

    boolean isProtocolChecked();

    void jumpToLoginPage(Bundle bundle);

    void setCountryAction(UserActionCallback callback);

    void setSendSmsListener(UserActionCallback sendSMSAction);

    void showCaptchaView(Bundle bundle);

    void showCountrySelectView(boolean visible);

    void showEmailRegisterLink(UserActionCallback emailRegisterAction);

    void showVerifyView(Bundle bundle);

    void updateSelectedCountryInfo(String selectedCountryCode, String selectedCountryName);
}
