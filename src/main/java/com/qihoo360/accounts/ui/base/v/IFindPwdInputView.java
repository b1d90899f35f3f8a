/*
 * Contract for the phone step of password recovery: the presenter reads the country code and
 * number, wires country picking, other ways and sending the code, and opens the captcha or verify
 * pages.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdInputView {

    String getCountryCode();

    String getPhoneNumber();

    void setCountryAction(UserActionCallback callback);

    void setOtherWaysAction(UserActionCallback callback);

    void setSendSmsListener(UserActionCallback callback);

    void showCaptchaView(Bundle bundle);

    void showCountrySelectView(boolean show);

    void showVerifyView(Bundle bundle);

    void updateSelectedCountryInfo(String countryCode, String countryName);
}
