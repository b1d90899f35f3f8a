/*
 * Sends the account's Q and T as cookies with an empty parameter map to UserIntf.logout. It
 * reports through ILogoutListener: onStart first, then onSuccess or onError from the RPC callback.
 */
package com.qihoo360.accounts.ui.base;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Signs an account out on the server (UserIntf.logout with its Q/T). With a forced logout a
 * failure counts as signed out too.
 */
public class LogoutManager {

    public interface ILogoutListener {
        void onStart();

        void onSuccess();

        void onError(int type, int errno, String errmsg, RpcResponseInfo responseInfo);

        /**
         * Read only when the RPC fails, not at the start.
         */
        boolean isForceLogout();
    }

    public void logout(Context context, QihooAccount account, final ILogoutListener listener) {
        // Runs on the caller's thread before the request is made.
        listener.onStart();
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("Q", account.mQ);
        cookies.put("T", account.mT);
        new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // Any success answer counts, and the response is not looked at.
                listener.onSuccess();
            }

            @Override
            public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo info) {
                // With force on, an error still ends in onSuccess and onError is never called.
                if (listener.isForceLogout()) {
                    listener.onSuccess();
                } else {
                    listener.onError(type, errno, errmsg, info);
                }
            }
        }).request("UserIntf.logout", new HashMap<String, String>(), cookies);
    }
}
