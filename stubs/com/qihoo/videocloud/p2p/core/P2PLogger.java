// Stand-in for the vendor's native P2P cache: its log levels.
package com.qihoo.videocloud.p2p.core;

public class P2PLogger {
    public static final int LOG_LEVEL_TRACE = 0;
    public static final int LOG_LEVEL_DEBUG = 1;
    public static final int LOG_LEVEL_INFO = 2;
    public static final int LOG_LEVEL_WARN = 3;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_NONE = 5;
    private static int sLevel = LOG_LEVEL_NONE;

    public static void setLogLevel(int level) {
        sLevel = level;
    }
}
