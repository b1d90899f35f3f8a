package com.qihoo360.accounts.api.http;

/**
 * A failed exchange with the server: 20106 for an HTTP error status, 20107 when no answer came.
 */
public class HttpRequestException extends Exception {

    private final int mErrorCode;

    public HttpRequestException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
