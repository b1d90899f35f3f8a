/*
 * Contract for the page that replaces the bound phone number. The presenter reads the country
 * code, number, SMS code and captcha, and wires send-code, confirm and back actions. It then
 * updates the country, the code field, the captcha, the countdown and the button state, and
 * nextPageAction hands control onward.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IChangePhoneView {

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setCountryAction(UserActionCallback userActionCallback);

    String getCountryCode();

    void showCountrySelectView(boolean isShow);

    void setMobile(String mobile);

    String getCurrentMobile();

    String getCaptcha();

    String getSmsCode();

    void fillSmsCodeET(String code);

    void showCaptcha(Bitmap bitmap, UserActionCallback userActionCallback);

    boolean isCaptchaVisiable();

    void setSendSmsListener(UserActionCallback sendSmsCode);

    void showSendSmsCountDown120s();

    void setOnTitleBarBackClickListener(View.OnClickListener onClickListener);

    void setBtnConfirmListener(View.OnClickListener onClickListener);

    void setBtnEnable(Boolean isEnable);

    boolean isNotShowBack();

    void nextPageAction();
}
