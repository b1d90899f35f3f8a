/*
 * Receives the DeviceResult for a pending request; DeviceTask installs one per registered task.
 */
package com.q360.common.module.socket;

public interface ResultCallback {
    void onResult(DeviceResult result);
}
