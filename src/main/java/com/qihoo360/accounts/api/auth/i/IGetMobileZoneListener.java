/*
 * Outcome of a mobile zone lookup: the iso and source values, or an error.
 */
package com.qihoo360.accounts.api.auth.i;

public interface IGetMobileZoneListener {

    void onSuccess(String iso, String source);

    void onError(int errorType, int errorCode, String errorMessage);
}
