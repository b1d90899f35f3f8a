/*
 * Checks the memory card settings screen. It covers the state and free-space share read from the
 * camera's properties, the recording mode chosen on the selection page, and a format after which
 * the share reads 100%.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.elneren.shixipc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingSDCardActivityTest {
    private CloudCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    /** F3: state and free space shown, recording mode picked, the card formatted. */
    @Test
    public void stateModeAndFormat() throws Exception {
        camera = new CloudCamera(CloudCamera.PROPERTIES);
        SettingSDCardActivity activity = Robolectric.buildActivity(SettingSDCardActivity.class).setup().get();
        CloudCamera.settle();
        assertEquals("正常", text(activity, R.id.tv_sdstat));
        assertEquals("25%", text(activity, R.id.tv_size_percent));

        activity.findViewById(R.id.ll_mode).performClick();
        // rb1, the second mode, is kept as SdRecordMode 1.
        CloudCamera.pick(activity, SettingSelectActivity.class, page -> page.findViewById(R.id.rb1).performClick());
        assertEquals(1, camera.properties().getInt("SdRecordMode"));

        activity.findViewById(R.id.set_sd_format).performClick();
        CloudCamera.confirm();
        // The main looper is moved ten seconds ahead so that work posted with a delay during
        // formatting has run before the share is read again.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        CloudCamera.settle();
        assertEquals("100%", text(activity, R.id.tv_size_percent));
    }

    /**
     * Reads the text of a TextView on the given screen.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
