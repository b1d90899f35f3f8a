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

    /** A third-party account was bound to the signed-in one. */
    default void onBindSuccess(String platform) {
    }

    default void onBindError(int errType, int errCode, String errMsg) {
    }

    /** The third-party account is bound to another account already. */
    default void onNeedReBind(String platform, String nickName, String mobile, String bindUid, String bindQid) {
    }

    /** The new account needs a phone or e-mail before sign-in completes. */
    default void onNeedCompleteInfo(String uid, String qid, boolean isBind, String qToken, String tToken) {
    }

    default void onCancel(UserTokenInfo cloudTokenInfo) {
    }
}
