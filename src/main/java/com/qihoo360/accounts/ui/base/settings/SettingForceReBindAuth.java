/*
 * Sends UserInfo.rebind with the bind app, uid and qid for the account named by the Q and T
 * values, using the shared ClientAuthKey instance. request calls onStart right away, then passes
 * the RPC's success or error to the optional listener. Nothing is checked locally before the call.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * 强制替换绑定关系
 */
public class SettingForceReBindAuth {

    public interface IForceReBindListener {
        void onStart();
        void onRebindSuccess();
        void onError(int type, int errno, String errMsg, RpcResponseInfo responseInfo);
    }

    public void request(final Context context, String application, String uid, String qid, String q, String t,
                      final IForceReBindListener listener) {
        if(listener != null) {
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                if(listener != null) {
                    listener.onRebindSuccess();
                }
            }

            @Override
            public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo responseInfo) {
                if (listener != null) {
                    listener.onError(type, errno, errmsg, responseInfo);
                }
            }
        });
        // The argument names map to server keys: application becomes bindapp, uid becomes binduid
        // and qid becomes bindqid. Null arguments go into the maps unchanged.
        rpc.request("UserInfo.rebind",
                new HashMap<String, String>(){{
                    put("bindapp", application);
                    put("binduid", uid);
                    put("bindqid", qid);
                }}, new HashMap<String, String>(){{
                    put("Q", q);
                    put("T", t);
                }});
    }
}
