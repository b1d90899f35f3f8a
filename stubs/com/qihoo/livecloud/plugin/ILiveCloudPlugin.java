// Stand-in for the vendor's plugin loader (com.qihoo.livecloud.plugin), which is not served: a
// plugin is a native library fetched from the vendor's cloud. None can be fetched here, so a plugin
// counts as installed when its library is on this machine or its work is done by a stand-in here.
package com.qihoo.livecloud.plugin;

import android.content.Context;

public abstract class ILiveCloudPlugin {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final String name;
    private final String version;
    private boolean defaultPluginInstalled;

    public ILiveCloudPlugin(String name, String version, String minVersion, long size) {
        this.name = name;
        this.version = version;
    }

    public boolean isDefaultPluginInstalled() {
        return defaultPluginInstalled;
    }

    public void setDefaultPluginInstalled(boolean installed) {
        defaultPluginInstalled = installed;
    }

    public boolean isPluginInstalled() {
        return loadPlugin() == 0;
    }

    /** 0 when the plugin's library loads. */
    public int loadPlugin() {
        try {
            System.loadLibrary(name);
            return 0;
        } catch (Throwable e) {
            return ERROR_NOT_AVAILABLE;
        }
    }

    public String getPluginVersion() {
        return version;
    }

    /** The download can't be had: it starts and completes with ERROR_NOT_AVAILABLE. */
    public void checkInstallPlugin(Context context, PluginCallback callback) {
        callback.onStart(context);
        callback.onComplete(context, false, ERROR_NOT_AVAILABLE);
    }

    public interface PluginCallback {
        void onStart(Context context);

        void onProgress(Context context, int progress);

        void onComplete(Context context, boolean background, int result);

        void onCancel(Context context);
    }
}
