/*
 * Contract for the page that binds an e-mail address. The presenter reads the address, e-mail code
 * and captcha, wires the send and bind actions, and drives the captcha, countdown and button
 * state.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IBindEmailView {

    String getCaptcha();

    String getCurrentEmail();

    String getEmailSmsCode();

    boolean isCaptchaVisiable();

    void setBindEmailListener(View.OnClickListener onClickListener);

    void setBtnEnable(Boolean isEnable);

    void setOnTitleBarBackClickListener(View.OnClickListener onClickListener);

    void setSendEmailSmsListener(UserActionCallback sendSmsCode);

    void showCaptcha(Bitmap bitmap, UserActionCallback userActionCallback);

    void showSendSmsCountDown120s();
}
