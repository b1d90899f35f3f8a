/*
 * Drives the camera settings page against a local IoT cloud server with one bound camera set up by
 * CloudCamera. It checks that choices made on the picker pages and on the page's switches reach
 * the properties the cloud stores. Each picker is opened from the page, acted on, and has its
 * result handed back through CloudCamera.pick. settle lets cloud requests answer before anything
 * is read. A second test drops one property from the reported set to check the page's default.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.elneren.shixipc.system.AppConstant;
import com.elneren.shixipc.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingActivityTest {
    /**
     * Each test must assign this first, since tearDown calls stop on it to shut the server and
     * reset the SDK's login mode.
     */
    private CloudCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    /** F2: night vision and time zone picked on their pages, on-screen text switched, then reboot. */
    @Test
    public void nightVisionTimeZoneOsdAndReboot() throws Exception {
        camera = new CloudCamera(CloudCamera.PROPERTIES);
        CameraSettingActivity activity = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        CloudCamera.settle();
        // PROPERTIES reports the time zone built from mTimeZoneValues[0], so the page opens on its
        // matching key mTimeZoneKeys[0].
        assertEquals(AppConstant.mTimeZoneKeys[0], ((TextView) activity.findViewById(R.id.tv_time_zone)).getText().toString());

        activity.findViewById(R.id.ll_icut).performClick();
        CloudCamera.pick(activity, SettingSelectActivity.class, page -> page.findViewById(R.id.rb2).performClick());
        activity.findViewById(R.id.ll_time_zone).performClick();
        CloudCamera.pick(activity, ListSelectActivity.class, page -> {
            ListView list = page.findViewById(R.id.list_view);
            // Position 1 is the second zone in the list; the reopened page later shows
            // mTimeZoneKeys[1] for it.
            list.performItemClick(null, 1, 1);
        });
        activity.findViewById(R.id.sw1).performClick();
        CloudCamera.settle();
        JSONObject kept = camera.properties();
        // Option rb2 on the night-vision picker is stored as value 2, up from the reported 0.
        assertEquals(2, kept.getInt("Nightvision"));
        // the camera reports the zone it was set to, which the page shows when it opens again
        CameraSettingActivity again = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        CloudCamera.settle();
        assertEquals(AppConstant.mTimeZoneKeys[1], ((TextView) again.findViewById(R.id.tv_time_zone)).getText().toString());
        // Osd was reported false, so the single click on sw1 turned it to true.
        assertTrue(kept.getBoolean("Osd"));

        activity.findViewById(R.id.tv_restart).performClick();
        CloudCamera.confirm();
        assertTrue(activity.isFinishing());
    }

    /** A camera that doesn't report ImageFlip opens its settings with the picture unflipped. */
    @Test
    public void cameraWithoutImageFlipShowsNotFlipped() throws Exception {
        camera = new CloudCamera(CloudCamera.PROPERTIES.replace("\"ImageFlip\":0,", ""));
        CameraSettingActivity activity = Robolectric.buildActivity(CameraSettingActivity.class).setup().get();
        CloudCamera.settle();
        assertEquals(activity.mListJX[0], ((TextView) activity.findViewById(R.id.tv_flip)).getText().toString());
    }
}
