/*
 * Robolectric tests of NUIMainActivity's camera list, update check and logout, built on
 * AppBackendTestBase. Each test logs in with loginToIotCloud, builds the activity and calls settle
 * before it reads SystemValue, the latest dialog or the next started intent.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.elneren.shixipc.BuildConfig;
import com.elneren.shixipc.R;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.elneren.shixipc.system.SystemValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's jobs: the cameras of the account, the update check, logging out. */
@RunWith(RobolectricTestRunner.class)
public class NUIMainActivityTest extends AppBackendTestBase {

    @Test
    public void theMainScreenListsTheAccountsCameras() throws Exception {
        loginToIotCloud();
        // Emptied first, so the single camera counted afterwards comes from this activity's own
        // load.
        SystemValue.qhCameraList.clear();
        Robolectric.buildActivity(NUIMainActivity.class).setup();
        settle();
        assertEquals(1, SystemValue.qhCameraList.size());
        assertEquals("Door", SystemValue.qhCameraList.get(0).getDevice_title());
    }

    @Test
    public void theUpdateCheckOffersANewerVersion() throws Exception {
        loginToIotCloud();
        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        settle();
        // No update dialog at start. Only after the backend reports VERSION_CODE + 1 does the
        // manual check on the me tab show the version_update dialog.
        assertNull(ShadowDialog.getLatestDialog());
        backend.setLatestVersion(BuildConfig.VERSION_CODE + 1, "");
        main.findViewById(R.id.tv_tab_me).performClick();
        main.findViewById(R.id.tv_check_version).performClick();
        settle();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.version_update), ((TextView) update.findViewById(R.id.tv_dialog_title)).getText().toString());
    }

    @Test
    public void loggingOutReturnsToTheLoginScreen() throws Exception {
        loginToIotCloud();
        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.tv_tab_me).performClick();
        main.findViewById(R.id.tv_logout).performClick();
        // Confirms logout. After settle the next activity is NoLoginActivity, ManageLogin holds no
        // login and the camera list is empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        settle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NoLoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ManageLogin.get(main));
        assertEquals(0, SystemValue.qhCameraList.size());
    }
}
