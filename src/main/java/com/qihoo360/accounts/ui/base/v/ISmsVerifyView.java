package com.qihoo360.accounts.ui.base.v;

import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * The page where the user types the SMS code (and, when registering, a password).
 */
public interface ISmsVerifyView {

    void showMobile(String mobile, boolean needPassword);

    String getSmsCode();

    String getPassword();

    void setSubmitListener(UserActionCallback callback);
}
