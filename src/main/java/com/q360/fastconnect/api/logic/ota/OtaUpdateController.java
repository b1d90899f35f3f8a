/*
 * Operations a firmware-update controller exposes: setting update files, scanning by device name
 * or by name and MAC, stopping the scan, pausing and resuming, and registering or removing
 * lifecycle-bound observers. It also receives ApListener callbacks, and destroy tears it down.
 */
package com.q360.fastconnect.api.logic.ota;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.q360.fastconnect.api.interfaces.FcScanDeviceCallBack;
import com.q360.fastconnect.api.logic.accesspoint.ApListener;

import java.util.List;

public interface OtaUpdateController extends ApListener {

    public void setUpdateFiles(List<UpdateFileInfo> updateFiles);

    public void startScan(FragmentActivity activity, String dName, FcScanDeviceCallBack scanDeviceCallBack);

    public void startScanWithFilter(FragmentActivity activity,String dName,String mac, FcScanDeviceCallBack scanDeviceCallBack);

    public void stopScanTask();

    public void pauseUpgrade();

    public void resumeUpgrade();

    public void observe(LifecycleOwner owner, Observer observer);

    public void removeObservers(LifecycleOwner owner);

    public void destroy();
}
