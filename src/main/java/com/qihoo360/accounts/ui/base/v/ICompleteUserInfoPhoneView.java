/*
 * The same phone-entry contract without the captcha and verify calls: country, number, skip
 * button, country picker and send-code callback.
 */
package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoPhoneView {

    String getCountryCode();

    String getPhoneNumber();

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(UserActionCallback callback);

    void setSelectCountryListener(UserActionCallback callback);

    void setSendSmsCodeListener(UserActionCallback callback);

    void showCountry(String countryCode, String countryName);

    void showCountrySelectView(boolean show);
}
