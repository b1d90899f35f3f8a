package com.qihoo.livecloud.tools;

/**
 * Whether the video SDK also writes to logcat.
 */
public class LogUtil {
    private static boolean androidLog;

    public static void setAndroidLog(boolean on) {
        androidLog = on;
        if (on) {
            Logger.enable();
        } else {
            Logger.disable();
        }
    }

}
