/*
 * Outcome of RefreshUser: the refreshed token, a server errno 5004 telling that Q/T are no longer
 * valid, or any other failure.
 */
package com.qihoo360.accounts.api.auth.i;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;

public interface IRefreshListener {

    void onRefreshSuccess(UserTokenInfo info);

    void onRefreshError(int errorType, int errorCode, String errorMessage);

    void onInvalidQT(int errorType, int errorCode, String errorMessage);

    @Deprecated
    void onInvalidQT(String errorMessage);
}
