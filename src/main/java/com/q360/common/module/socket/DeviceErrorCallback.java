/*
 * Adds an onError(errorCode, msg) path to ResultCallback, so one object can receive either a
 * result or an error.
 */
package com.q360.common.module.socket;

public interface DeviceErrorCallback extends ResultCallback {
    void onError(int errorCode, String msg);
}
