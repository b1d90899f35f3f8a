/*
 * Pairs a device error code with a typed payload; an errcode of 0 means success.
 */
package com.q360.common.module.socket;

import androidx.annotation.Keep;

@Keep
public class DeviceResult<T> {
    public int errcode;
    public T data;

    public DeviceResult() {
    }

    public DeviceResult(int errcode, T data) {
        this.errcode = errcode;
        this.data = data;
    }

    /**
     * A null result counts as failed instead of throwing; otherwise only errcode is checked and
     * data is ignored.
     */
    public static boolean isOK(DeviceResult<?> result) {
        return result != null && isOK(result.errcode);
    }

    public static boolean isOK(int errcode) {
        return errcode == 0;
    }

    @Override
    public String toString() {
        return "ApResult{" +
                "errcode=" + errcode +
                ", data=" + data +
                '}';
    }
}
