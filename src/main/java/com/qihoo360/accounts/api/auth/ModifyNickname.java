/*
 * Sends a new nickname for the signed-in user to the account server through QucRpc. It goes as the
 * nickname parameter of UserIntf.modifyNickName, with the session's Q and T as cookies. The
 * answer's content is not read: every QucRpc success becomes onRequestSuccess. Every error becomes
 * onRequestError with the same type, code and message, whether it is no network, an unreadable
 * answer or a nonzero errno.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.i.IRequestListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Changes the signed-in user's nickname (UserIntf.modifyNickName).
 */
public class ModifyNickname {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IRequestListener mListener;

    public ModifyNickname(Context context, ClientAuthKey authKey, IRequestListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void request(String q, String t, String nickname) {
        HashMap<String, String> params = new HashMap<>();
        // A null nickname is skipped by UserCenterRpc.params, so the call then goes out without
        // this parameter.
        params.put("nickname", nickname);
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("Q", q);
        cookies.put("T", t);
        new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                mListener.onRequestSuccess();
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                mListener.onRequestError(errorType, errorCode, errorMessage);
            }
        }).request("UserIntf.modifyNickName", params, cookies);
    }
}
