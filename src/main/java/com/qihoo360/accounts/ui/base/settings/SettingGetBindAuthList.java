/*
 * Fetches, via UserInfo.getThirdByApp, the accounts bound for one app to the account named by Q
 * and T, and hands them to the listener as a JSONArray. The request asks for a string response,
 * which onRpcSuccess parses itself. A successful RPC whose body is not a JSON array becomes an
 * error.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取绑定过的账户列表
 */
public class SettingGetBindAuthList {

    public interface IGetBindListListener{
        void onStart();
        void onGetBindListSuccess(JSONArray array);
        void onError(int type, int errno, String errMsg, RpcResponseInfo responseInfo);
    }
    
    public void request(final Context context, final String q, final String t, final String bindApp,
                      final IGetBindListListener listener) {
        if(listener != null) {
            listener.onStart();
        }
        QucRpc rpc = new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                try {
                    // A body such as [{...},{...}] parses. An object body like {} throws
                    // JSONException and is reported as type 10000, errno 20001, together with the
                    // response.
                    JSONArray array = new JSONArray(responseInfo.getString());
                    if (listener != null) {
                        listener.onGetBindListSuccess(array);
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.onError(10000, 20001,
                                "server response json exception", responseInfo);
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo responseInfo) {
                if (listener != null) {
                    listener.onError(type, errno, errmsg, responseInfo);
                }
            }
        });
        // The string response type is requested to match the getString parse in onRpcSuccess.
        rpc.request("UserInfo.getThirdByApp",
                new HashMap<String, String>(){{
                    put("bindapp", bindApp);
                }}, new HashMap<String, String>(){{
                    put("Q", q);
                    put("T", t);
                }}, CoreConstant.ResponseDataType.RESPONSE_STRING);
    }
}
