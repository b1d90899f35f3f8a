package com.elneren.shixipc.utils;

import java.util.Locale;

public class TimeUtil {

    /**
     * Milliseconds as mm:ss, or H:mm:ss from one hour on.
     */
    public static String getTimeDuration(int ms) {
        int seconds = ms / 1000;
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
