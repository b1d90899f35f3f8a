package com.qihoo.middle.servertime.net;

import androidx.annotation.Keep;

/**
 * A failed request: the HTTP or server code and its message.
 */
@Keep
public class ErrorBundle {
    public int error;
    public String msg;

    public static ErrorBundle create(int error, String msg) {
        ErrorBundle bundle = new ErrorBundle();
        bundle.error = error;
        bundle.msg = msg;
        return bundle;
    }
}
