/*
 * Turns a successful RPC answer into a CaptchaData holding the sc value and the decoded image
 * bytes. Any failure is handed to the listener as an error instead.
 */
package com.qihoo360.accounts.api.auth;

import android.content.Context;
import android.util.Base64;

import com.qihoo360.accounts.api.auth.i.ICaptchaListener;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.model.CaptchaData;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

/**
 * Fetches a picture captcha (CommonAccount.getCaptcha): data.sc and data.captcha, the image as
 * Base64.
 */
public class Captcha {

    private final Context mContext;
    private final ClientAuthKey mAuthKey;
    private final ICaptchaListener mListener;

    public Captcha(Context context, ClientAuthKey authKey, ICaptchaListener listener) {
        mContext = context;
        mAuthKey = authKey;
        mListener = listener;
    }

    public void getCaptcha() {
        new QucRpc(mContext, mAuthKey, new IQucRpcListener() {
            @Override
            public void onRpcSuccess(RpcResponseInfo info) {
                CaptchaData data = new CaptchaData();
                try {
                    // Both keys must be present. A missing data object, a missing key or bad
                    // Base64 throws here and is reported as error 20001, with no success call
                    // after it.
                    data.sc = info.getJsonObject().getString("sc");
                    data.bytes = Base64.decode(info.getJsonObject().getString("captcha"), Base64.DEFAULT);
                } catch (Exception e) {
                    mListener.onCaptchaError(20001);
                    return;
                }
                mListener.onCaptchaSuccess(data);
            }

            @Override
            public void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info) {
                // Each RPC error reaches the listener twice: first by code alone, then with type,
                // code and message.
                mListener.onCaptchaError(errorCode);
                mListener.onCaptchaError(errorType, errorCode, errorMessage);
            }
        }).request("CommonAccount.getCaptcha", null, null);
    }
}
