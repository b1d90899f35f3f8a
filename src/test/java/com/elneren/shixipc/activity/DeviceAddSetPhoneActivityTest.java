/*
 * Checks the phone-number step of adding a camera against the backend from AppBackendTestBase,
 * after logging in to the IoT cloud. A short number must not be stored for device 1000000000001
 * and must not lead on. An eleven-digit mobile number must be stored for it and must open the
 * naming page.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.elneren.shixipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceAddSetPhoneActivityTest extends AppBackendTestBase {

    /** C11: a number that isn't a mobile one is not sent; a mobile one is kept for the camera and naming follows. */
    @Test
    public void mobileNumberIsKeptThenNamingOpens() throws Exception {
        loginToIotCloud();
        Activity page = Robolectric.buildActivity(DeviceAddSetPhoneActivity.class).setup().get();
        EditText phone = page.findViewById(R.id.edit_phone);
        phone.setText("12345");
        page.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertNull(backend.phoneOf("1000000000001"));
        // Both checks are needed: the backend holds no number, and no next page was started.
        assertNull(shadowOf(page).getNextStartedActivity());

        phone.setText("13800000000");
        page.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("13800000000", backend.phoneOf("1000000000001"));
        assertEquals(DeviceAddSetNameActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
