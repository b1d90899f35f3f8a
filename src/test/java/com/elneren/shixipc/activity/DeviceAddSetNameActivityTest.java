/*
 * Checks the naming step of adding a camera, with CloudCamera binding pk1/dn1 and syncing no
 * properties. The name field starts from the title the cloud holds for the device. Confirming an
 * empty name must start nothing, while confirming a new name must change the device title in the
 * cloud's device list and open the live view.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elneren.shixipc.R;
import com.elneren.shixipc.qihoo.LiveActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceAddSetNameActivityTest {
    private CloudCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    /** C12: an empty name is refused; the name given is saved in the cloud and the live view opens. */
    @Test
    public void nameIsSavedThenLiveOpens() throws Exception {
        camera = new CloudCamera(null);
        Activity page = Robolectric.buildActivity(DeviceAddSetNameActivity.class).setup().get();
        EditText name = page.findViewById(R.id.edit_name);
        // Door is the title the device was added under, shown before any edit.
        assertEquals("Door", name.getText().toString());
        name.setText("");
        page.findViewById(R.id.btn_confirm).performClick();
        CloudCamera.settle();
        // No started activity shows the empty name stopped the flow before any save.
        assertNull(shadowOf(page).getNextStartedActivity());

        name.setText("Porch");
        page.findViewById(R.id.btn_confirm).performClick();
        CloudCamera.settle();
        assertEquals("Porch", CloudCamera.call(camera.qil::getDeviceListCompletionCallback).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("device_title"));
        Intent live = shadowOf(page).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
    }
}
