/*
 * Server reply envelope with status code, request id, message and typed payload; isOk treats only
 * code 0 as success.
 */
package com.qihoo.middle.servertime.net;

import androidx.annotation.Keep;

/**
 * 服务器返回数据结构
 */
@Keep
public class HttpResult<T> {

    public int code;
    public String reqid;
    public String msg;

    /**
     * code:
     * 0 请求成功
     */

    public T data;

    public static boolean isOk(int code) {
        return code == 0;
    }
}
