/*
 * Changes the login email of an account through a QucRpc call whose method Builder defaults to
 * CommonAccount.modifyLoginEmail. modifyEmail calls onStart and gives up with onError(10002,
 * 20015) only when both Q and T are empty. It sends loginEmail and emscode when present, and on
 * success gives the listener the Q and T cookies read from the response.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

public class SettingModifyEmail {
    public interface IModifyEmailListener {
        void onStart();

        void onSuccess(String q, String t);

        void onError(int type, int errno, String errmsg, RpcResponseInfo responseInfo);
    }

    /**
     * Chained setters. Unset fields keep the shared ClientAuthKey instance and the default method
     * name, and a null listener silences every callback.
     */
    public static final class Builder {
        private Context mContext;
        private ClientAuthKey mAuthKey = ClientAuthKey.getInstance();
        private String mMethod = "CommonAccount.modifyLoginEmail";
        private IModifyEmailListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder clientAuthKey(ClientAuthKey authKey) {
            mAuthKey = authKey;
            return this;
        }

        public Builder method(String method) {
            mMethod = method;
            return this;
        }

        public Builder listener(IModifyEmailListener listener) {
            mListener = listener;
            return this;
        }

        public SettingModifyEmail build() {
            return new SettingModifyEmail(this);
        }
    }

    private Context mContext;
    private ClientAuthKey mAuthKey;
    private String mMethod;
    private IModifyEmailListener mListener;

    private SettingModifyEmail(Builder builder) {
        mContext = builder.mContext;
        mAuthKey = builder.mAuthKey;
        mMethod = builder.mMethod;
        mListener = builder.mListener;
    }

    /**
     * loginEmail and emsCode are not checked here; when both are empty, the request still goes out
     * with an empty params map.
     */
    public void modifyEmail(final String q, final String t, String loginEmail, String emsCode) {

        if(mListener != null) {
            mListener.onStart();
        }

        if (TextUtils.isEmpty(q) && TextUtils.isEmpty(t)) {
            if(mListener != null) {
                mListener.onError(10002, 20015, null, null);
            }
            return;
        }

        QucRpc rpc = new QucRpc(mContext, mAuthKey, new IQucRpcListener() {

            @Override
            public void onRpcSuccess(RpcResponseInfo responseInfo) {
                if (mListener != null) {
                    // Both cookies are cast to String and passed to onSuccess in Q, T order.
                    mListener.onSuccess((String) responseInfo.getCookies().get("Q"),
                            (String) responseInfo.getCookies().get("T"));
                }
            }

            @Override
            public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo responseInfo) {
                // This callback does nothing without a listener.
                if (mListener != null) {
                    mListener.onError(type, errno, errmsg, responseInfo);
                }
            }
        });

        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(loginEmail)) {
            params.put("loginEmail", loginEmail);
        }

        if (!TextUtils.isEmpty(emsCode)) {
            params.put("emscode", emsCode);
        }

        // Q and T travel in their own map, apart from the params.
        rpc.request(mMethod, params, new HashMap<String, String>() {{
            put("Q", q);
            put("T", t);
        }});
    }
}
