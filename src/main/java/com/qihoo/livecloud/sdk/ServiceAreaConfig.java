package com.qihoo.livecloud.sdk;

/**
 * The service area the video SDK works in and its schedule address (none set: the device's own).
 */
public class ServiceAreaConfig {
    private static String currentArea = "cn";
    private static String scheduleUrl = "";

    public static String getCurrentArea() {
        return currentArea;
    }

    public static String getScheduleUrl() {
        return scheduleUrl;
    }
}
