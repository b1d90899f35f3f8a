/*
 * Forwards upgrade-page events (file updates, failures and download progress) to a proxy that is
 * held only weakly, so this wrapper does not keep the page proxy from being garbage-collected.
 */
package com.q360.fastconnect.api.callback;

import com.q360.fastconnect.api.interfaces.IDeviceUpgradePageProxy;
import com.q360.fastconnect.api.logic.ota.UpdateFileInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class WeakUpgradePageProxy implements IDeviceUpgradePageProxy {
    private WeakReference<IDeviceUpgradePageProxy> proxyRef;
    public WeakUpgradePageProxy(IDeviceUpgradePageProxy proxy) {
        // After the proxy is collected, each method finds get() returning null and drops the
        // event.
        proxyRef = new WeakReference<>(proxy);
    }
    @Override
    public void onFileUpdate(List<UpdateFileInfo> updateFileInfo) {
        if(proxyRef.get()!=null){
            proxyRef.get().onFileUpdate(updateFileInfo);
        }
    }

    @Override
    public void onUpdateFailure(int errorType, String msg) {
        if(proxyRef.get()!=null){
            proxyRef.get().onUpdateFailure(errorType,msg);
        }
    }

    @Override
    public void onFileDownloadingProgress(int progress) {
        if(proxyRef.get()!=null){
            proxyRef.get().onFileDownloadingProgress(progress);
        }
    }
}
