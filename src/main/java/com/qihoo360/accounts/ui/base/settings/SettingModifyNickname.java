/*
 * Sends a nickname change with the caller's Q and T cookies and reports through a listener.
 * onStart comes right away; onSuccess, onOccupied or onError follows from the QucRpc callback. On
 * success, callers get the cookie pair to keep; for a taken name, they get the server's suggested
 * names.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Changes the signed-in user's nickname (UserIntf.modifyNickName). A taken one (errno 1037) comes with the server's
 * suggestions (errdetail.recommend); new Q/T cookies come back on success.
 */
public class SettingModifyNickname {

    public interface IModifyNicknameListener {
        void onStart();

        void onSuccess(String q, String t);

        void onOccupied(String occupiedMsg, List<String> recommendList);

        void onError(int type, int errno, String errmsg, RpcResponseInfo responseInfo);
    }

    /**
     * onStart is called before the request is built, so the listener sees it even when the call
     * then fails.
     */
    public void request(Context context, final String q, final String t, String value, final IModifyNicknameListener listener) {
        listener.onStart();
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", value);
        HashMap<String, String> cookies = new HashMap<>();
        cookies.put("Q", q);
        cookies.put("T", t);
        new QucRpc(context, ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                String newQ = info.getCookies().get("Q");
                // If the reply has no new Q, the old pair is returned unchanged. With a new Q, the
                // T is taken from the reply as well, so Q and T always come from the same source.
                listener.onSuccess(newQ == null ? q : newQ, newQ == null ? t : info.getCookies().get("T"));
            }

            @Override
            public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo info) {
                // A 1037 that arrives without a response object falls through to onError.
                if (errno == 1037 && info != null) {
                    ArrayList<String> recommend = new ArrayList<>();
                    // A missing errDetail or recommend array yields an empty list, not null;
                    // optString turns each entry into a string.
                    JSONArray array = info.errDetail == null ? null : info.errDetail.optJSONArray("recommend");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        recommend.add(array.optString(i));
                    }
                    listener.onOccupied(errmsg, recommend);
                } else {
                    listener.onError(type, errno, errmsg, info);
                }
            }
        }).request("UserIntf.modifyNickName", params, cookies);
    }
}
