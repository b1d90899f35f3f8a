/*
 * Contract for the e-mail step of password recovery: address input, an other-ways link, a send
 * callback, and the captcha or verify pages.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface IFindPwdOtherInputView {

    String getEmail();

    void setOtherWaysAction(UserActionCallback callback);

    void setSendEmailSmsListener(UserActionCallback callback);

    void showCaptchaView(Bundle bundle);

    void showVerifyView(Bundle bundle);
}
