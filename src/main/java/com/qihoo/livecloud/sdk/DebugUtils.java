/*
 * Holds a write-logs flag and four log levels, which default to false and 0. Each setter stores
 * its value and returns this, so settings chain in one expression; the levels are taken as given,
 * with no range check.
 */
package com.qihoo.livecloud.sdk;

/**
 * Log settings of the player, transport and net parts of the video SDK.
 */
public class DebugUtils {
    private boolean writeLogs;
    private int playerLogLevel;
    private int transportLogLevel;
    private int netLogLevel;
    private int keyLogLevel;

    public DebugUtils setWriteLogs(boolean writeLogs) {
        this.writeLogs = writeLogs;
        return this;
    }

    public DebugUtils setPlayerLogLevel(int level) {
        playerLogLevel = level;
        return this;
    }

    public DebugUtils setTransportLogLevel(int level) {
        transportLogLevel = level;
        return this;
    }

    public DebugUtils setNetLogLevel(int level) {
        netLogLevel = level;
        return this;
    }

    public DebugUtils setKeyLogLevel(int level) {
        keyLogLevel = level;
        return this;
    }

}
