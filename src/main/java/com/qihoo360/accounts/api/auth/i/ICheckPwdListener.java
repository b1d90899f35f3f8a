/*
 * Result of a password check: success, or a failure with type, code and message.
 */
package com.qihoo360.accounts.api.auth.i;

public interface ICheckPwdListener {

    void onSuccess();

    void onError(int errorType, int errorCode, String errorMessage);
}
