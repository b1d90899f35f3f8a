/*
 * View contract for changing the bound e-mail address: it hands out the current address, captcha
 * and e-mail code, takes callbacks for sending the code, resetting and going back, and shows a
 * captcha image.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IModifyEmailView {

    String getCaptcha();

    String getCurrentEmail();

    String getEmailSmsCode();

    boolean isCaptchaVisiable();

    void resetUI();

    /**
     * Boxed Boolean, so a caller can pass null as well as true or false.
     */
    void setBtnEnable(Boolean isEnable);

    void setEmail(String email);

    void setOnTitleBarBackClickListener(View.OnClickListener onClickListener);

    void setResetEmailListener(View.OnClickListener onClickListener);

    void setSendEmailSmsListener(UserActionCallback userActionCallback);

    void showCaptcha(Bitmap bitmap, UserActionCallback userActionCallback);

    void showSendSmsCountDown120s();
}
