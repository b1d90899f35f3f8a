/*
 * Sends an account name change with the caller's Q and T cookies. The listener gets onStart at
 * once, then either onSuccess with the cookie pair to keep or onError with the server's error
 * passed through unchanged.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Changes the signed-in user's account name (UserIntf.modifyUserName); new Q/T cookies come back
 * on success.
 */
public class SettingModifyUsername {

    public interface IModifyUsernameListener {
        void onStart();

        void onSuccess(String q, String t);

        void onError(int type, int errno, String errmsg, RpcResponseInfo responseInfo);
    }

    public void request(Context context, final String q, final String t, String value, final IModifyUsernameListener listener) {
        // onStart fires before the request is built or sent.
        listener.onStart();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", value);
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("Q", q);
        cookies.put("T", t);
        new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                String newQ = info.getCookies().get("Q");
                // Same rule as the nickname change: no new Q in the reply keeps the old Q and T. A
                // new Q brings the reply's T with it, even if that one is missing.
                listener.onSuccess(newQ == null ? q : newQ, newQ == null ? t : info.getCookies().get("T"));
            }

            @Override
            public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo info) {
                // Every error, a taken name included, goes to onError; there is no separate case
                // for it here.
                listener.onError(type, errno, errmsg, info);
            }
        }).request("UserIntf.modifyUserName", params, cookies);
    }
}
