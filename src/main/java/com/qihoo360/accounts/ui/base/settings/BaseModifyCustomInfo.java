/*
 * Sends a CommonAccount.modifyUserCustomInfo call that changes one custom field of a user; each
 * subclass names the field through paramKey. request calls onStart first. It then builds the
 * params (qid plus a JSON object that maps paramKey to the given value) and a separate Q/T map,
 * and passes the RPC result on to the listener when one is given.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModifyCustomInfo {

    public interface IModifyCustomInfoListener {
        void onStart();

        void onSuccess();

        void onError(int type, int errno, String errmsg, RpcResponseInfo responseInfo);
    }

    public void request(Context context, String qid, String q, String t, String fields, final IModifyCustomInfoListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo responseInfo) {
                if (listener != null) {
                    listener.onError(type, errno, errmsg, responseInfo);
                }
            }

        }).request("CommonAccount.modifyUserCustomInfo", new HashMap<String, String>() {{
                    put("qid", qid);
                    // fields_data is a one-entry JSON string; for example, paramKey "k" with
                    // fields "v" gives {"k":"v"}.
                    put("fields_data", buildFieldData(fields));
                }},
                new HashMap<String, String>() {{
                    put("Q", q);
                    put("T", t);
                }});
    }

    /**
     * A JSONException from put is only printed, and the object is returned as it stands. With
     * org.json, a null value removes the key instead, so a null fields gives "{}".
     */
    private String buildFieldData(String fields) {
        JSONObject object = new JSONObject();
        try {
            object.put(paramKey(), fields);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Subclasses return the JSON key under which buildFieldData sends the new value.
     */
    public abstract String paramKey();
}
