/*
 * Outcome of confirming a scanned QR code: the answer on success, or a failure split into expired,
 * already used, not signed in, missing user info or any other error.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

public interface IScanQRCodeOKListener {

    void onSuccess(RpcResponseInfo info);

    void onErrorQRExpire(int errorType, int errorCode, String errorMessage);

    void onErrorQRUsed(int errorType, int errorCode, String errorMessage);

    void onErrorNotLogin(int errorType, int errorCode, String errorMessage);

    void onErrorLackUserInfo(int errorType, int errorCode, String errorMessage);

    void onOthersError(int errorType, int errorCode, String errorMessage);
}
