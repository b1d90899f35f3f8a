/*
 * Checks a number through QucRpc and maps the reply onto three listener outcomes: success when
 * free, error when taken or failed, and unknown.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.ICheckPhoneListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Asks whether a phone number may be bound (CommonAccount.checkMobileExist: data.exist 0 free,
 * 1 taken). A transport failure leaves the answer unknown.
 */
public class CheckPhone {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final ICheckPhoneListener mListener;

    public CheckPhone(Context context, ClientAuthKey authKey, ICheckPhoneListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void check(String countryCode, String phone) {
        HashMap<String, String> params = new HashMap<>();
        // Country code and number are joined with nothing between them; for example "86" and
        // "12345" give "8612345".
        params.put("mobile", countryCode + phone);
        new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // Only exist == 1 counts as taken. A missing data object or any other exist value
                // is treated as free. Taken is reported as type 10000, code 1037, with the
                // server's errmsg.
                if (info.getJsonObject() != null && info.getJsonObject().optInt("exist") == 1) {
                    mListener.onError(10000, 1037, info.errmsg);
                } else {
                    mListener.onSuccess();
                }
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // Type 10001 yields onResultUnKnow instead of an error. Every other type is passed
                // on unchanged.
                if (errorType == 10001) {
                    mListener.onResultUnKnow();
                } else {
                    mListener.onError(errorType, errorCode, errorMessage);
                }
            }
        }).request("CommonAccount.checkMobileExist", params, null);
    }
}
