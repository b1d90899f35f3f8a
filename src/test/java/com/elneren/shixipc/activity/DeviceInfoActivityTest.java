/*
 * Checks the device information page for the camera CloudCamera binds as dn1 with the title Door.
 * Tapping the ID puts dn1 on the clipboard, and tapping the name row opens the edit page through
 * CloudCamera.next. The edit page stays open when saved with an empty name and finishes once a new
 * name is saved. After that, both the info page and the cloud's device list show the new title.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.elneren.shixipc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    private CloudCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    /** F6: the ID is copied; an empty name is refused, a new one is kept and listed. */
    @Test
    public void copyIdAndRename() throws Exception {
        camera = new CloudCamera(null);
        ActivityController<DeviceInfoActivity> info = Robolectric.buildActivity(DeviceInfoActivity.class).setup();
        info.get().findViewById(R.id.tv_device_id).performClick();
        ClipboardManager clip = (ClipboardManager) info.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("dn1", clip.getPrimaryClip().getItemAt(0).getText().toString());

        info.get().findViewById(R.id.rl_device_name).performClick();
        DeviceEditNameActivity edit = CloudCamera.next(info.get(), DeviceEditNameActivity.class);
        EditText name = edit.findViewById(R.id.edit_name);
        assertEquals("Door", name.getText().toString());
        // iv_delete empties the field, so the save below is tried with no name.
        edit.findViewById(R.id.iv_delete).performClick();
        edit.findViewById(R.id.tv_right).performClick();
        CloudCamera.settle();
        assertFalse(edit.isFinishing());

        name.setText("Porch");
        edit.findViewById(R.id.tv_right).performClick();
        CloudCamera.settle();
        assertTrue(edit.isFinishing());
        // The info page is paused and resumed, as on return from the edit page, before its shown
        // name is read.
        info.pause().resume();
        assertEquals("Porch", ((TextView) info.get().findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("Porch", CloudCamera.call(camera.qil::getDeviceListCompletionCallback).getJSONObject("data")
                .getJSONArray("devices").getJSONObject(0).getString("device_title"));
    }
}
