// Stand-in for the vendor's native-library loader (LocalSoLoadManager), which is not served. No
// native library of the vendor is on this machine: it loads through System.loadLibrary and reports
// what could not be loaded.
package com.qihoo.livecloud.tools;

public class LocalSoLoadManager {
    private static final LocalSoLoadManager INSTANCE = new LocalSoLoadManager();

    public static LocalSoLoadManager getInstance() {
        return INSTANCE;
    }

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }

    public boolean loadSo(String... names) {
        try {
            for (String name : names) {
                loadLibrary(name);
            }
            return true;
        } catch (Throwable e) {
            Logger.w("LocalSoLoadManager", "loadSo failed: " + e.getMessage());
            return false;
        }
    }
}
