package com.qihoo360.accounts.ui.base;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.io.Serializable;

/**
 * The host app's hook on sign-in and registration; true means it has handled the result itself,
 * false lets the account page return it and close.
 */
public interface IAccountListener extends Serializable {

    boolean handleLoginSuccess(AppViewActivity activity, UserTokenInfo userInfo);

    boolean handleRegisterSuccess(AppViewActivity activity, UserTokenInfo userInfo);

    boolean handleLoginError(int errorType, int errorCode, String errorMessage);

    boolean handleRegisterError(int errorType, int errorCode, String errorMessage);
}
