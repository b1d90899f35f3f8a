package com.qihoo360.accounts.api.auth.i;

public interface IUploadHeadShotListener {

    /** The new avatar's address and the session's (possibly new) Q/T. */
    void onUploadSuccess(String url, String q, String t);

    void onUploadError(int errorType, int errorCode, String errorMessage);
}
