// Stand-in for the vendor's native statistics reporter (com.qihoo.livecloud.tools.Stats), which is
// not served: it logs what it is given; no package is on its white list.
package com.qihoo.livecloud.tools;

import android.util.Log;

import java.util.Map;

public class Stats {
    private static final String TAG = "Stats";

    public static void sessionStart(String sid, String userId, String appId, String net, String url, Map<String, String> ext) {
        Log.d(TAG, "sessionStart " + sid + " " + appId + " " + net);
    }

    public static void notifyCommonStat(String sid, String bsid, int type, int err, Map<String, String> data) {
        Log.d(TAG, "stat " + sid + " " + type + " " + err + " " + data);
    }

    public static void sessionStop(String sid) {
        Log.d(TAG, "sessionStop " + sid);
    }

    public static void sessionDestroy(String sid) {
        Log.d(TAG, "sessionDestroy " + sid);
    }

    public static boolean localAuchCheck(String packageName) {
        return false;
    }
}
