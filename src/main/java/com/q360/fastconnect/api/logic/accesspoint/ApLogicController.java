/*
 * Extends ApListener with the calls the access-point flow drives: lifecycle-bound observation,
 * teardown, hotspot release, retried log upload, the device close command and log requests.
 */
package com.q360.fastconnect.api.logic.accesspoint;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import java.io.File;

public interface ApLogicController extends ApListener {

    void observe(LifecycleOwner owner, Observer observer);

    void removeObservers(LifecycleOwner owner);

    void destroy();

    void releaseHotspot();

    void uploadLog(File info, int retry);

    void cancelPendingTasks();

    void sendCloseCommand();

    void requestLogs();
}
