/*
 * View contract for resetting a password by e-mail: it exposes the address, captcha, e-mail code
 * and new password, and takes callbacks for sending the code and submitting.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IModifyPwdEmailView {

    void setEmail(String email);

    /**
     * Boxed Boolean, so null is possible besides true and false.
     */
    Boolean isBindEmail();

    String getCurrentEmail();

    String getCaptcha();

    String getEmailSmsCode();

    String getNewPassword();

    void setResetPasswordListener(UserActionCallback resetPasswordListener);

    void showCaptcha(Bitmap bitmap, UserActionCallback userActionCallback);

    /**
     * Tells whether the back control is hidden on this page.
     */
    boolean isNotShowBack();

    boolean isCaptchaVisiable();

    void setSendEmailSmsListener(UserActionCallback userActionCallback);

    void showSendSmsCountDown120s();

    void setOnTitleBarBackClickListener(View.OnClickListener onClickListener);

    void setBtnEnable(Boolean isEnable);
}
