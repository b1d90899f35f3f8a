/*
 * Reaches the siren page from the settings screen, turns the siren on and picks its sound through
 * the selection page. It then reads both choices back from the camera's properties.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.elneren.shixipc.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingAlarm2ActivityTest {
    private CloudCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    /** E5: the siren entry shows for a device with AutoAlarmSwitch; siren on and its sound picked. */
    @Test
    public void sirenOnAndSoundPicked() throws Exception {
        camera = new CloudCamera(CloudCamera.PROPERTIES);
        // The screen is opened without the heartbeat extra that SettingActivityTest's open()
        // passes.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CloudCamera.settle();
        settings.findViewById(R.id.setting_alerm_2).performClick();
        // next() returns the siren page that the settings screen started after the tap.
        SettingAlarm2Activity activity = CloudCamera.next(settings, SettingAlarm2Activity.class);

        activity.findViewById(R.id.sw_voice).performClick();
        activity.findViewById(R.id.layout_alerm_voice_type).performClick();
        // rb2, the third choice, is what the cloud keeps as alarm_sound_03.
        CloudCamera.pick(activity, SettingSelectActivity.class, page -> page.findViewById(R.id.rb2).performClick());
        JSONObject kept = camera.properties();
        assertTrue(kept.getBoolean("AutoAlarmSwitch"));
        assertEquals("alarm_sound_03", kept.getString("AlarmSound"));
    }
}
