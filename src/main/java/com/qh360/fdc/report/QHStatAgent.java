/*
 * Sends statistics to the Android log. Each public recorder goes through record(), which reads the
 * channel afresh and prefixes the app key and version from QHConfig. init() hands the app key and
 * channel to QHDevice, and getM2 reads one device id from it. The channel is kept in PrefsHelper's
 * preferences and falls back to QHDevice.channel. registerActivity and onError(Context) hook the
 * activity lifecycle and the default exception handler into the same recorders.
 */
package com.qh360.fdc.report;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.qh360.fdc.qhdeviceid.PrefsHelper;
import com.qh360.fdc.qhdeviceid.QHDevice;

import java.util.Map;

/**
 * Statistics agent: page views, events and errors are written to the log under the tag QHStat
 * with the app key, version and channel.
 */
public class QHStatAgent {

    /**
     * The flag is static and read at each resume and pause, so a change applies from the next
     * event for every registered activity.
     */
    private static boolean activityDurationTrack = true;

    public static void init(Context context) {
        // QHConfig.setAppkey must be called first, because the app key is read here.
        QHDevice.init(QHConfig.appkey, getChannel(context), 0, false);
    }

    public static void openActivityDurationTrack(Context context, boolean open) {
        activityDurationTrack = open;
    }

    public static void setChannel(Context context, String channel) {
        // Stored in the device-id SDK's preferences, so it persists across launches.
        PrefsHelper.put(context, "stat_channel", channel);
    }

    public static String getChannel(Context context) {
        // QHDevice.channel is only the fallback; any stored value wins.
        return PrefsHelper.getString(context, "stat_channel", QHDevice.channel);
    }

    public static String getM2(Context context) {
        return QHDevice.getDeviceId(context, QHDevice.IDT_M2);
    }

    /**
     * Records each activity as a page while duration tracking is open.
     */
    public static void registerActivity(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                // The activity's class name becomes the page name, for example a.b.MainActivity.
                if (activityDurationTrack) onPageStart(activity, activity.getClass().getName());
            }
            @Override public void onActivityPaused(Activity activity) {
                if (activityDurationTrack) onPageEnd(activity, activity.getClass().getName());
            }
            @Override public void onActivityCreated(Activity activity, Bundle state) {}
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Records uncaught exceptions as errors, then hands them on.
     */
    public static void onError(final Context context) {
        // Each call wraps whatever handler is installed at that moment, so calling it twice
        // records every exception twice. With no earlier handler, only the record is made.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            onError(context, Log.getStackTraceString(e));
            if (previous != null) previous.uncaughtException(thread, e);
        });
    }

    public static void onError(Context context, String error) {
        record(context, "error", error);
    }

    public static void onPageStart(Context context, String page) {
        record(context, "page_start", page);
    }

    public static void onPageEnd(Context context, String page) {
        record(context, "page_end", page);
    }

    public static void onEvent(Context context, String event, Map<String, String> values) {
        // String.valueOf gives the map's toString, such as {k=v}, or "null" for a null map.
        record(context, event, String.valueOf(values));
    }

    private static void record(Context context, String name, String value) {
        // Example: app key abc, version 1.0, channel c1 and a page start of a.Main log "abc/1.0/c1
        // page_start: a.Main". Unset config values print as null.
        Log.i("QHStat", QHConfig.appkey + "/" + QHConfig.versionName + "/" + getChannel(context) + " " + name + ": " + value);
    }
}
