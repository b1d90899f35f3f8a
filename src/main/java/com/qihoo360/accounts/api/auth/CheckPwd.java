/*
 * Hands the password check to QucRpc and forwards the outcome. Success carries no data, so any
 * answer QucRpc treats as success reaches the listener as onSuccess.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPwdListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.base.utils.MD5Util;

import java.util.HashMap;

/**
 * Checks an account's password (CommonAccount.checkPwd, the password sent as its MD5).
 */
public class CheckPwd {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final ICheckPwdListener mListener;

    public CheckPwd(Context context, ClientAuthKey authKey, ICheckPwdListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void check(String account, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        // Only the MD5 digest goes into the request parameters, never the plain password.
        params.put("password", MD5Util.getMD5code(password));
        new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                mListener.onSuccess();
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // Errors are forwarded with their type, code and message unchanged.
                mListener.onError(errorType, errorCode, errorMessage);
            }
        }).request("CommonAccount.checkPwd", params, null);
    }
}
