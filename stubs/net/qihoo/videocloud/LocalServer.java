// Stand-in for the vendor's native local media server (liblocalserver, net.qihoo.videocloud), which
// is not served: it is up between start and stop.
package net.qihoo.videocloud;

import com.qihoo.livecloud.authentication.QHVCAppAuth;

public class LocalServer {
    private static boolean sInitialized;

    public static synchronized int start(String cacheDir) {
        sInitialized = cacheDir != null;
        return sInitialized ? 0 : 1;
    }

    public static synchronized void stop() {
        sInitialized = false;
    }

    public static synchronized boolean isInitialized() {
        return sInitialized;
    }

    /** Up, and the video SDK's app authentication (QHVCAppAuth) not failed. */
    public static boolean isAuthOk() {
        return sInitialized && QHVCAppAuth.getInstance().getAuthStatus() == QHVCAppAuth.StatusCode.AUTH_OK;
    }
}
