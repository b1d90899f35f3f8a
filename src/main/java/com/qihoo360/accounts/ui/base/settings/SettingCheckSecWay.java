/*
 * Runs a QucRpc security-way check, CommonAccount.checkSecWay by default, for the account named by
 * the given Q and T values. checkByType calls onStart, refuses a call only when both Q and T are
 * empty, and sends only the non-empty sensop, vc and vtype values. On success it passes the raw
 * RpcResponseInfo to the listener, which reads the result itself.
 */
package com.qihoo360.accounts.ui.base.settings;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

public class SettingCheckSecWay {
    public interface ICheckSecWayListener {
        void onStart();

        void onSuccess(RpcResponseInfo responseInfo);

        void onError(int type, int errno, String errmsg, RpcResponseInfo responseInfo);
    }

    /**
     * Chained setters. Unset fields keep the shared ClientAuthKey instance and the default method
     * name, and a null listener silences every callback.
     */
    public static final class Builder {
        private Context mContext;
        private ClientAuthKey mAuthKey = ClientAuthKey.getInstance();
        private String mMethod = "CommonAccount.checkSecWay";
        private ICheckSecWayListener mListener;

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

        public Builder listener(ICheckSecWayListener listener) {
            mListener = listener;
            return this;
        }

        public SettingCheckSecWay build() {
            return new SettingCheckSecWay(this);
        }
    }

    private Context mContext;
    private ClientAuthKey mAuthKey;
    private String mMethod;
    private ICheckSecWayListener mListener;

    private SettingCheckSecWay(Builder builder) {
        mContext = builder.mContext;
        mAuthKey = builder.mAuthKey;
        mMethod = builder.mMethod;
        mListener = builder.mListener;
    }

    /**
     * onStart comes before validation. With both q and t empty, the listener gets onStart, then
     * onError(10002, 20015, null, null), and no request is made.
     */
    public void checkByType(final String q, final String t, String sensop, String vtype, String vc) {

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
                if(mListener != null) {
                    mListener.onSuccess(responseInfo);
                }
            }

            @Override
            public void onRpcError(int type, int errno, String errmsg, RpcResponseInfo responseInfo) {
                // This callback does nothing when no listener is set.
                if(mListener != null) {
                    mListener.onError(type, errno, errmsg, responseInfo);
                }
            }
        });

        // Each optional value is added only when non-empty; for example, sensop "x", vc "" and
        // vtype null send just sensop.
        HashMap<String, String> params = new HashMap<>();

        if(!TextUtils.isEmpty(sensop)) {
            params.put("sensop", sensop);
        }

        if(!TextUtils.isEmpty(vc)) {
            params.put("vc", vc);
        }

        if(!TextUtils.isEmpty(vtype)) {
            params.put("vtype", vtype);
        }

        // The Q/T map is built even when one of the two is empty, so an empty value is sent as it
        // is.
        rpc.request(mMethod, params,new HashMap<String, String>(){{
            put("Q", q);
            put("T", t);
        }});
    }
}
