/*
 * Sends the country as the only parameter and passes the two strings of the reply to the listener,
 * or an error.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;

import com.qihoo360.accounts.api.auth.i.IGetMobileZoneListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import java.util.HashMap;

/**
 * Asks the server for the phone zone of the user (CommonAccount.getMobileZone); the answer's data
 * holds "iso" and "source".
 */
public class GetMobileZone {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final IGetMobileZoneListener mListener;

    public GetMobileZone(Context context, ClientAuthKey authKey, IGetMobileZoneListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void getZone(String country) {
        HashMap<String, String> params = new HashMap<>();
        params.put("country", country);
        new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                // A success without a data object still cannot be read, so it is turned into an
                // error.
                if (info.getJsonObject() == null) {
                    // Reported as type 10002, code 20001, with no message; Captcha uses the same
                    // code 20001 for data it cannot read.
                    mListener.onError(10002, 20001, null);
                    return;
                }
                // optString gives empty strings for missing keys, so a data object without iso or
                // source still counts as success.
                mListener.onSuccess(info.getJsonObject().optString("iso"),
                        info.getJsonObject().optString("source"));
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // Transport and server errors are passed on as they arrived.
                mListener.onError(errorType, errorCode, errorMessage);
            }
        }).request("CommonAccount.getMobileZone", params, null);
    }
}
