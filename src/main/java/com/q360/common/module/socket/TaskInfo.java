/*
 * Registry entry built by DeviceTask: the callback to invoke, the request id and its data.
 */
package com.q360.common.module.socket;

import androidx.annotation.Keep;

@Keep
public class TaskInfo {
    public ResultCallback callback;
    public Object id;
    public Object data;
}
