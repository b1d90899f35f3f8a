/*
 * Sets the motion-alert options on the alarm screen and on the pages it opens. It then checks that
 * the camera's properties hold those options and that a newly opened screen shows them. pick()
 * runs an action on the page a tap started, and the area step nests one such page inside another.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elneren.shixipc.R;
import com.elneren.shixipc.view.SwitchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingAlarmActivityTest {
    private CloudCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    /** E4: detection on, sensitivity, night schedule and an area set on their pages, push off; all read back. */
    @Test
    public void switchSensitivityScheduleAndPush() throws Exception {
        camera = new CloudCamera(CloudCamera.PROPERTIES);
        SettingAlarmActivity activity = Robolectric.buildActivity(SettingAlarmActivity.class).setup().get();
        CloudCamera.settle();
        // At the start, detection is off and push is on, the reverse of what the test leaves.
        assertFalse(activity.sw1.isOpened());
        assertTrue(activity.sw2.isOpened());

        activity.sw1.performClick();
        // Turning detection on is what shows the smart-care section.
        assertEquals(View.VISIBLE, activity.layout_smart_care.getVisibility());
        activity.findViewById(R.id.layoutr_alerm_leve).performClick();
        // rb0, the first sensitivity choice, is kept as DetectSensitivity 2.
        CloudCamera.pick(activity, SettingSelectActivity.class, page -> page.findViewById(R.id.rb0).performClick());
        activity.findViewById(R.id.layout_alerm_time).performClick();
        // layout_smart_time_3 is the night schedule. It is stored as 20:00 to 08:00 and shown as
        // 夜晚警戒.
        CloudCamera.pick(activity, SmartCareTimeSelectActivity.class, page -> page.findViewById(R.id.layout_smart_time_3).performClick());
        activity.sw2.performClick();
        activity.findViewById(R.id.layout_area).performClick();
        CloudCamera.pick(activity, SmartCareAreaActivity.class, areas -> {
            areas.findViewById(R.id.tv_add_area).performClick();
            CloudCamera.pick(areas, SmartCareAreaAddActivity.class, add -> {
                // One area is added with its default shape and saved. The stored area then carries
                // corner coordinates such as x2.
                add.findViewById(R.id.btn_add).performClick();
                add.findViewById(R.id.tv_save).performClick();
            });
        });

        JSONObject kept = camera.properties();
        assertTrue(kept.getBoolean("DetectionSwitch"));
        assertEquals(2, kept.getInt("DetectSensitivity"));
        // DetecTimerSetting and DetectArea are JSON strings within the properties, so each one is
        // parsed again.
        JSONObject time = new JSONObject(kept.getString("DetecTimerSetting"));
        assertEquals("20:00", time.getString("StartTime"));
        assertEquals("08:00", time.getString("EndTime"));
        assertTrue(new org.json.JSONArray(kept.getString("DetectArea")).getJSONObject(0).has("x2"));

        // A second screen reads the stored values back, so both switches now show the reverse of
        // their first state.
        SettingAlarmActivity again = Robolectric.buildActivity(SettingAlarmActivity.class).setup().get();
        CloudCamera.settle();
        assertTrue(again.sw1.isOpened());
        assertFalse(again.sw2.isOpened());
        assertEquals("夜晚警戒", ((android.widget.TextView) again.findViewById(R.id.tv_alarm_time)).getText().toString());
    }
}
