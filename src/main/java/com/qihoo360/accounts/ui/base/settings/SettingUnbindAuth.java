/*
 * Removes the binding between the signed-in account and one third-party account, named by the
 * bindApp and bindUid values, sending the caller's Q and T cookies. The listener hears onStart
 * first, then onSuccess or onError. Neither the reply body nor its cookies are read.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Unbinds a third-party account from the signed-in one (UserInfo.unbindThird).
 */
public class SettingUnbindAuth {

    public interface IUnBindAuthListener {
        void onStart();

        void onSuccess();

        void onError(int type, int errno, String errmsg, RpcResponseInfo responseInfo);
    }

    public void request(Context context, String q, String t, String bindApp, String bindUid, final IUnBindAuthListener listener) {
        // onStart comes before the request is built.
        listener.onStart();
        HashMap<String, String> params = new HashMap<>();
        params.put("bindapp", bindApp);
        params.put("binduid", bindUid);
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("Q", q);
        cookies.put("T", t);
        new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // Success carries no data. Any cookies in the reply are not passed on, so the
                // caller keeps its own Q and T.
                listener.onSuccess();
            }

            @Override
            public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo info) {
                listener.onError(type, errno, errmsg, info);
            }
        }).request("UserInfo.unbindThird", params, cookies);
    }
}
