package com.qihoo.report.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * The reporter's settings (preferences "report") and its store files (files/report/NAME).
 */
public class PrefsUtil {

    public static SharedPreferences getSettings(Context context) {
        return context.getSharedPreferences("report", Context.MODE_PRIVATE);
    }

    /**
     * Longest first delay, in seconds, that the timer waits for; 30 unless set.
     */
    public static long getDelayLimit(Context context) {
        return getSettings(context).getLong("delay_limit", 30);
    }

    public static File getPrefs(Context context, String name) {
        return new File(new File(context.getFilesDir(), "report"), name);
    }
}
