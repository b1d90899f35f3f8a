/*
 * Outcome of a QucRpc call; on error, info is the parsed answer only for a nonzero server errno
 * and null otherwise.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

public interface IQucRpcListener {

    void onRpcSuccess(RpcResponseInfo info);

    void onRpcError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info);
}
