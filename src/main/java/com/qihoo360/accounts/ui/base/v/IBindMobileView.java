/*
 * Contract for the page that binds a phone number. The presenter reads the country code, number,
 * SMS code and captcha, and registers country, send-code and bind callbacks. It then pushes back
 * the chosen country, a received code, a captcha image, the countdown and the button state.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IBindMobileView {

    String getCountryCode();

    void setCountryAction(UserActionCallback callback);

    void showCountrySelectView(boolean visible);

    String getPhoneNumber();

    void setPhoneNumber(String phoneNumber);

    String getSmsCode();

    String getCaptcha();

    void setSendSmsListener(UserActionCallback sendSmsCodeClickAction);

    void showSendSmsCountDown120s();

    void fillSmsCodeET(String code);

    void setBindMobileListener(UserActionCallback callback);

    void showCaptcha(Bitmap captchaBitmap, UserActionCallback reCaptchaClickAction);

    boolean isCaptchaVisiable();

    void updateSelectedCountryInfo(String countryCode, String countryName);

    void setBtnEnable(Boolean enable);
}
