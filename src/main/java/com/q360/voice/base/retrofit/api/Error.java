/*
 * Exception that carries a numeric error code and a message in public fields, built directly or
 * from an ApiErrorWrapper.ApiError. getMessage() stays null because no message is passed to the
 * superclass.
 */
package com.q360.voice.base.retrofit.api;

import androidx.annotation.Keep;

import com.q360.voice.base.retrofit.client.ApiErrorWrapper;

@Keep
public class Error extends Exception {
    public int    error;
    public String msg;

    public Error(int error, String msg) {
        this.error = error;
        this.msg = msg;
    }

    public Error(ApiErrorWrapper.ApiError apiError) {
        this.error = apiError.code;
        this.msg = apiError.message;
    }

    public static Error create(int error, String msg) {
        Error errorData = new Error(error, msg);
        return errorData;
    }
}
