/*
 * Generic response envelope holding a code, a message, a request id and typed data; isOk treats
 * only code 0 as success.
 */
package com.q360.voice.base.retrofit.api;

import androidx.annotation.Keep;

@Keep
public class HttpResult<T> {
    public int    code;
    public String msg;
    public String reqid;
    public T      data;

    public static boolean isOk(int code) {
        return code == 0;
    }
}
