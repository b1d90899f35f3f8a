package com.qihoo360.accounts.api.auth.i;

public interface ICheckPhoneListener {

    /** The number may be used. */
    void onSuccess();

    /** The server could not say; callers go on as if it may. */
    void onResultUnKnow();

    void onError(int errorType, int errorCode, String errorMessage);
}
