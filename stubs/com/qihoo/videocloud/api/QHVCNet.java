// Stand-in for the base class of the vendor's native net SDK (QHVCNet): starts and stops the local
// server stand-in with the cache folder it is given.
package com.qihoo.videocloud.api;

import android.content.Context;

import java.util.Map;

import net.qihoo.videocloud.LocalServer;

public class QHVCNet {
    public static synchronized boolean startService(Context context, String cacheDir, String userId, String machineId,
                                                    Map<String, Object> options) {
        return LocalServer.isInitialized() || LocalServer.start(cacheDir) == 0;
    }

    public static synchronized void stopService() {
        LocalServer.stop();
    }

    public static boolean isStartLocalServer() {
        return LocalServer.isInitialized();
    }

    public static void networkCheck() {
    }
}
