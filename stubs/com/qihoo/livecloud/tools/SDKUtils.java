// Stand-in for the vendor's native-library loader (SDKUtils): none of the vendor's libraries is on
// this machine, so a failed load is logged, not thrown.
package com.qihoo.livecloud.tools;

public class SDKUtils {
    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            Logger.w("SDKUtils", "loadLibrary " + name + " failed: " + e.getMessage());
            return false;
        }
    }
}
