/*
 * Measures whole seconds from reset to the first log call and reports them once as a Firebase
 * event through FirebaseTracker. reset must run first to set the start time and reopen logging;
 * after one logScanTime or logScanTimeByName call, the flag blocks further events until the next
 * reset. The static helpers forward straight to the tracker without touching the timer or the
 * flag.
 */
package com.q360.common.module.analytics;

import android.content.Context;
import android.os.Bundle;

import com.q360.common.module.api.SupportMode;

public class ScanTimeLogger {


    private boolean logged;

    private long startTime;

    public void reset() {
        logged = false;
        startTime = System.currentTimeMillis();
    }

    // elapsed seconds since reset, or -1 when not started
    private int getScanTime() {
        int mills = -1;
        if (startTime > 0) {
            // Integer division truncates: a reset 2500 ms earlier gives 2.
            mills = (int) ((System.currentTimeMillis() - startTime) / 1000);
        }
        return mills;
    }


    public void logScanTime(Context context, SupportMode mode) {
        if (logged) return;
        // Set before the mode check, so a mode with no event name still uses up the one log
        // allowed per reset.
        logged = true;
        String event = null;
        if (mode == SupportMode.AP) {
            event = "AP_scan_time";
        } else if (mode == SupportMode.BLE ||
                mode == SupportMode.BLE_AP) {
            event = "BLE_scan_time";
        }
        if (event != null) {
            Bundle bundle = new Bundle();
            // The parameter key is the event name itself, so the event carries its own duration.
            bundle.putInt(event, getScanTime());
            FirebaseTracker.getInstance(context).logEvent(event, bundle);
        }
    }

    public void logScanTimeByName(Context context, String eventName) {
        if (logged) {
            return;
        }
        // A null name also uses up the one log allowed per reset, though nothing is sent.
        logged = true;
        if (eventName != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(eventName, getScanTime());
            FirebaseTracker.getInstance(context).logEvent(eventName, bundle);
        }
    }

    public static void logBundleEvent(Context context, String eventName, Bundle bundle) {
        FirebaseTracker.getInstance(context).logEvent(eventName, bundle);
    }

    public static void logParamEvent(Context context, String event, String key, Object value) {
        FirebaseTracker.getInstance(context).logEventWithParam(event, key, value);
    }
}
