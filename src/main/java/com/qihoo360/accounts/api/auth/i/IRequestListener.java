/*
 * Outcome for calls that return no data, such as ModifyNickname: success, or an error's type, code
 * and message.
 */
package com.qihoo360.accounts.api.auth.i;

public interface IRequestListener {

    void onRequestSuccess();

    void onRequestError(int errorType, int errorCode, String errorMessage);
}
