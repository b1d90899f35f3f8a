package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.os.Bundle;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * What a page signing in with account (or phone) and password shows the presenter.
 */
public interface IPasswordLoginView {

    String getAccount();

    String getPassword();

    String getCaptcha();

    void showCaptcha(Bitmap bitmap, UserActionCallback reCaptchaAction);

    void setLoginBtnOnClickListener(UserActionCallback callback);

    void showCaptchaView(Bundle args);

    boolean isProtocolChecked();
}
