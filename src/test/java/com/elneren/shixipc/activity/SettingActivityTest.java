/*
 * Drives the device settings screen against a CloudCamera built per test. It checks that the power
 * switch, cruise pop-up and battery pop-up work with the camera's properties, that restore and
 * delete close the screen, and that the shared role decides which entries show. open() is the
 * usual way in: it starts the screen with the heartbeat extra, as the device list does. Every
 * action is followed by CloudCamera.settle() before its result is asserted, and tearDown stops the
 * camera.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.view.SwitchView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Each test here assigns this first thing, because tearDown calls stop() on it.
     */
    private CloudCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    /**
     * Each call builds a new screen, which reads SystemValue.qhCameraModelNow as it is at that
     * moment. Settling before returning lets callers assert on views filled from the cloud's
     * reply.
     */
    private SettingActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("isSendHeartbeatAlive", true);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        CloudCamera.settle();
        return activity;
    }

    /** F1: power switch and auto-cruise kept by the cloud, battery shown, restore defaults, then delete. */
    @Test
    public void switchCruiseRestoreAndDelete() throws Exception {
        camera = new CloudCamera(CloudCamera.PROPERTIES);
        SettingActivity activity = open();
        SwitchView power = activity.findViewById(R.id.sw_device_switch);
        assertTrue(power.isOpened());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_auto_cruise).getVisibility());
        // The cruise interval starts at 30. The pop-up below changes it to 45.
        assertEquals(30, activity.PtzCruisTime);

        power.performClick();
        CloudCamera.settle();
        // The switch started on, so one tap must leave Switch false in the cloud's properties.
        assertFalse(camera.properties().getBoolean("Switch"));
        // opened from the list: the heartbeat goes to the camera
        assertTrue(new JSONObject(camera.properties().getString("HeartbeatAlive")).has("Time"));

        activity.findViewById(R.id.setting_auto_cruise).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The left-right choice is what the cloud keeps as PtzCruisModel 2, asserted below.
        popup.findViewById(R.id.rl_left_right).performClick();
        ((TextView) popup.findViewById(R.id.edit_time)).setText("45");
        popup.findViewById(R.id.btn_confirm).performClick();
        CloudCamera.settle();
        // HslCruis is kept as a JSON string inside the properties, so it is parsed a second time
        // to read its fields.
        JSONObject cruise = new JSONObject(camera.properties().getString("HslCruis"));
        assertEquals(2, cruise.getInt("PtzCruisModel"));
        assertEquals(45, cruise.getInt("PtzCruisTime"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_battery).getVisibility());
        activity.findViewById(R.id.setting_battery).performClick();
        View battery = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The voltage and the charging text come from the properties the camera was created with.
        assertEquals("12.5V", ((TextView) battery.findViewById(R.id.tv_dcdy)).getText().toString());
        assertEquals("充电中", ((TextView) battery.findViewById(R.id.tv_status)).getText().toString());

        activity.findViewById(R.id.setting_reset).performClick();
        // Restore asks for confirmation first. confirm() accepts the dialog, and only then does
        // the screen finish.
        CloudCamera.confirm();
        assertTrue(activity.isFinishing());

        // The restored screen has finished, so a fresh one is opened for the delete.
        activity = open();
        activity.findViewById(R.id.delbtn).performClick();
        CloudCamera.confirm();
        assertTrue(activity.isFinishing());
        // The delete must clear both the app's in-memory camera list and the cloud's device list,
        // which now counts zero devices.
        assertTrue(SystemValue.qhCameraList.isEmpty());
        assertEquals(0, CloudCamera.call(camera.qil::getDeviceListCompletionCallback)
                .getJSONObject("data").getJSONArray("devices").length());
    }

    /** Left before the camera's properties come back: their late reply starts no heartbeat. */
    @Test
    public void aReplyAfterLeavingStartsNoHeartbeat() throws Exception {
        camera = new CloudCamera(CloudCamera.PROPERTIES);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("isSendHeartbeatAlive", true);
        SettingActivity activity;
        synchronized (camera.cloud) { // the cloud answers once the screen is gone
            // The screen's whole lifecycle, up to destroy, runs while the monitor is held. Its
            // request for properties can only be answered at settle() below.
            activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().pause().stop().destroy().get();
        }
        CloudCamera.settle();
        // A null mTimer shows that the late reply reached a destroyed screen without starting the
        // heartbeat timer.
        assertNull(activity.mTimer);
    }

    /** A camera shared with the user has no share entry; only level 3 may manage it. */
    @Test
    public void sharedCameraHidesShareAndManagement() throws Exception {
        camera = new CloudCamera(null);
        // At role level 1, both the share entry and the management section are hidden.
        SystemValue.qhCameraModelNow.setRoles("share_1");
        SettingActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.setting_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_setting_roles).getVisibility());

        // Level 3 still hides sharing but shows management, whose relay_one entry opens the device
        // info page.
        SystemValue.qhCameraModelNow.setRoles("share_3");
        activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.setting_share).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_setting_roles).getVisibility());
        activity.findViewById(R.id.relay_one).performClick();
        assertEquals(DeviceInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
