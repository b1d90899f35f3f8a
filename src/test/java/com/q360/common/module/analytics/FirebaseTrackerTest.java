/*
 * Runs the pairing analytics helpers against a Robolectric shadow of FirebaseAnalytics that
 * records each logEvent call under its event name, then checks which events arrived and what their
 * bundles hold. It shows that ScanTimeLogger logs a scan time only once after reset, and that
 * logParamEvent stores either an int or a string under the key it is given.
 */
package com.q360.common.module.analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.q360.common.module.api.SupportMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FirebaseTrackerTest.EventLog.class)
public class FirebaseTrackerTest {

    /** Firebase Analytics stays off here (the app's google_app_id isn't in the tree): this keeps what reaches it. */
    @Implements(FirebaseAnalytics.class)
    public static class EventLog {
        /**
         * The LinkedHashMap keeps arrival order, which the keySet assertion relies on. A repeated
         * event name replaces the earlier bundle.
         */
        static final Map<String, Bundle> events = new LinkedHashMap<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            events.put(name, params);
        }
    }

    /** The pairing pages' events reach Firebase: a scan time once per scan, a value under its own type. */
    @Test
    public void pairingEventsReachFirebase() {
        Context context = RuntimeEnvironment.getApplication();
        ScanTimeLogger scan = new ScanTimeLogger();
        // The reset comes before the first log so the once-per-scan rule starts afresh. The AP
        // call is recorded and the BLE call right after it is not, as the expected key set shows.
        scan.reset();
        scan.logScanTime(context, SupportMode.AP);
        scan.logScanTime(context, SupportMode.BLE);
        ScanTimeLogger.logParamEvent(context, "connect_way", "way", 2);
        ScanTimeLogger.logParamEvent(context, "logfail_reason", "log_fail", "timeout");

        assertEquals("[AP_scan_time, connect_way, logfail_reason]", EventLog.events.keySet().toString());
        // The -1 default would show if the key were missing; the stored value here is 0.
        assertEquals(0, EventLog.events.get("AP_scan_time").getInt("AP_scan_time", -1));
        assertEquals(2, EventLog.events.get("connect_way").getInt("way"));
        assertEquals("timeout", EventLog.events.get("logfail_reason").getString("log_fail"));
    }
}
