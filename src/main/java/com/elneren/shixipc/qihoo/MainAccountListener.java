package com.elneren.shixipc.qihoo;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IAccountListener;

/**
 * 账户SDK相关回调接口监听器（登录/注册）
 */
public class MainAccountListener implements IAccountListener {
    /**
     * 登录成功回调，保存账户信息
     *
     * @param act      AppViewActivity
     * @param userinfo 登录成功的用户信息
     * @return false
     */
    @Override
    public boolean handleLoginSuccess(AppViewActivity act, UserTokenInfo userinfo) {
        // Login stores the account before anything else is done with it; this method always
        // returns false.
        QihooAccount account = userinfo.toQihooAccount();
        ManageLogin.store(act, account);
        // The number is read only to log whether one is present; the number itself is never
        // logged.
        String mobile = account.getMobile();
        // logs whether the account has a mobile number bound
        Log.d(MainAccountListener.class.getSimpleName(), " ============ handleLoginSuccess has mobile: " + (!TextUtils.isEmpty(mobile)));
        return false;
    }

    /**
     * 注册成功回调，保存账户信息
     *
     * @param act      AppViewActivity
     * @param userinfo 注册成功的用户信息
     * @return false
     */
    @Override
    public boolean handleRegisterSuccess(AppViewActivity act, UserTokenInfo userinfo) {
        // A registered account is stored the same way as a logged-in one.
        ManageLogin.store(act, userinfo.toQihooAccount());
        Log.d(MainAccountListener.class.getSimpleName(), " ============ handleRegisterSuccess");
        return false;
    }

    /**
     * 登录失败回调
     *
     * @return false
     */
    @Override
    public boolean handleLoginError(int method, int ret, String desc) {
        // Errors are neither logged nor shown here; false is returned unchanged.
        return false;
    }

    /**
     * 注册失败回调
     *
     * @return false
     */
    @Override
    public boolean handleRegisterError(int method, int ret, String desc) {
        return false;
    }

}
