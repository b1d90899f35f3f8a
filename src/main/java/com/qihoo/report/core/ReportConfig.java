package com.qihoo.report.core;

/**
 * Switches of the reporter, set by the app. While online, reporting follows the network on its
 * own; uploadUrl is where the stored statistics are sent.
 */
public class ReportConfig {

    public static volatile boolean online = true;
    public static volatile boolean foreground;
    public static volatile String uploadUrl;

    public static boolean isOnline() {
        return online;
    }

    public static boolean isForeground() {
        return foreground;
    }
}
