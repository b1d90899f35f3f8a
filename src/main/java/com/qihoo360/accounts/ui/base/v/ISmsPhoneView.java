/*
 * View contract for entering a phone number to get a code: country selection and display, the
 * number and last used one, a send callback, agreement state, and opening the code or captcha
 * page.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ISmsPhoneView {

    String getCountryCode();

    void setCountryAction(UserActionCallback callback);

    void showCountrySelectView(boolean isShow);

    void updateSelectedCountryInfo(String code, String nameEN);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    void setLastLoginPhoneNumber(String countryCode, String countryName, String phoneNumber);

    void setSendSmsListener(UserActionCallback callback);

    boolean isProtocolChecked();

    void showSMSView(Bundle args);

    void showCaptchaView(Bundle args);
}
