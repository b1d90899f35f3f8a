/*
 * Contract for the phone step of completing a profile: the presenter reads the country code and
 * number, wires country picking, sending the code and skipping, and opens the captcha or verify
 * pages.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoInputView {

    String getCountryCode();

    String getPhoneNumber();

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(UserActionCallback callback);

    void setSelectCountryListener(UserActionCallback callback);

    void setSendSmsCodeListener(UserActionCallback callback);

    void showCountry(String countryCode, String countryName);

    void showCountrySelectView(boolean show);

    void showCaptchaView(Bundle bundle);

    void showVerifyView(Bundle bundle);
}
