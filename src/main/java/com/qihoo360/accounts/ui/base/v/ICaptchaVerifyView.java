/*
 * Contract for a captcha step: the presenter reads the typed captcha, shows a new image with a
 * refresh action, and opens the verify page with a bundle.
 */
package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

public interface ICaptchaVerifyView {

    String getCaptcha();

    void setSendSmsListener(UserActionCallback callback);

    void showCaptcha(Bitmap captchaBitmap, UserActionCallback reCaptchaClickAction);

    void showVerifyView(Bundle bundle);

    int getRegisterAccountColor();
}
