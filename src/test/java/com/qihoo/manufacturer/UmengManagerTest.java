/*
 * Checks that push registration is gated by a stored flag. It also checks that a missing vendor
 * SDK is logged rather than reported through the callback, which appends to a list so the tests
 * can assert that nothing arrived.
 */
package com.qihoo.manufacturer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UmengManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    private final UmengManager.Callback callback = new UmengManager.Callback() {
        @Override public void onSuccess(String deviceToken) { results.add("token " + deviceToken); }
        @Override public void onFailure(String code, String errorMsg) { results.add(code + " " + errorMsg); }
    };

    /**
     * Joins the message and throwable of every entry under the tag. An entry without a throwable
     * adds the text "null".
     */
    private String logged(String tag) {
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append(item.throwable).append('\n');
        }
        return out.toString();
    }

    /** Push opened but no Umeng SDK here: register says the agent class is missing and calls back nothing. */
    @Test
    public void registerWithoutUmengReportsTheMissingSdk() {
        // commit() writes synchronously, so register sees the flag at once.
        app.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).edit().putBoolean("umeng_open", true).commit();
        UmengManager.register(app, callback);
        // The collected log is the failure message, so a failed check shows what was logged.
        assertTrue(logged("UmengManager"), logged("UmengManager").contains("ClassNotFoundException: com.umeng.message.PushAgent"));
        assertTrue(logged("QDas").contains("com.umeng.message.PushAgent"));
        assertEquals(0, results.size());
    }

    /** Push not opened: register does nothing at all. */
    @Test
    public void registerWhilePushClosedDoesNothing() {
        UmengManager.register(app, callback);
        // Robolectric starts each test with a fresh application, so the flag set in the other test
        // is absent here and neither tag receives anything.
        assertEquals("", logged("UmengManager") + logged("QDas"));
        assertEquals(0, results.size());
    }
}
