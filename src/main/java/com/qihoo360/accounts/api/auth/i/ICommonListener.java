/*
 * Generic outcome callback: the parsed answer on success, or an error's type, code and message.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

public interface ICommonListener {

    void onSuccess(RpcResponseInfo info);

    void onError(int errorType, int errorCode, String errorMessage);
}
