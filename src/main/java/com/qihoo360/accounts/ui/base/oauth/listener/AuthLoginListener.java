package com.qihoo360.accounts.ui.base.oauth.listener;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

import java.util.Map;

/**
 * What a third-party (or carrier) sign-in tells the page presenting it.
 */
public interface AuthLoginListener {

    void onAuthComplete(String platform, int result, Map<String, String> params);

    void onLoginSuccess(String platform, UserTokenInfo tokenInfo);

    void onLoginError(int errType, int errCode, String errMsg);

    void onCancel(String platform);

    void onStop(String platform);

    void showLoading();

    void closeLoading();
}
