/*
 * Sends analytics events to Firebase Analytics through one lazily created shared tracker, and does
 * nothing when the Firebase Analytics class cannot be loaded. getInstance builds the tracker once;
 * the constructor checks for the class and only then fetches the FirebaseAnalytics handle, and
 * both logging methods skip the call while that handle is null.
 */
package com.q360.common.module.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTracker {

    /**
     * Static, and left null when the class check fails, which turns every logging call into a
     * no-op.
     */
    private static FirebaseAnalytics analytics;

    private static FirebaseTracker instance;

    private FirebaseTracker(Context context) {
        if (isAnalyticsAvailable()) {
            analytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static FirebaseTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseTracker.class) {
                if (instance == null) {
                    // Only the application context is handed on, so a caller's activity is not
                    // kept by the singleton.
                    instance = new FirebaseTracker(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void logEvent(String eventName, Bundle bundle) {

        if (analytics != null) {
            analytics.logEvent(eventName, bundle);
        }
    }

    public void logEventWithParam(String event, String paramName, Object value) {
        if (analytics != null) {
            Bundle bundle = new Bundle();
            // Only String and Integer values are stored; any other type, or null, leaves the
            // bundle empty, and the event is still logged without the parameter.
            if (value instanceof String) {
                bundle.putString(paramName, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(paramName, (int) value);
            }
            analytics.logEvent(event, bundle);
        }
    }

    private static boolean isAnalyticsAvailable() {
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
