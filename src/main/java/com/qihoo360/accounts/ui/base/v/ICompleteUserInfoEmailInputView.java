/*
 * Contract for the e-mail step of completing a profile: the presenter reads the address, handles
 * send and skip, and opens the captcha or verify page with a bundle.
 */
package com.qihoo360.accounts.ui.base.v;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICompleteUserInfoEmailInputView {

    void setJumpBtnVisibility(int visibility);

    void setJumpClickListener(UserActionCallback action);

    String getEmail();

    void setSendSmsCodeListener(UserActionCallback callback);

    void showCaptchaView(Bundle bundle);

    void showVerifyView(Bundle bundle);
}
