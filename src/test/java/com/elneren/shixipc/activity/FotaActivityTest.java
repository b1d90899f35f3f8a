/*
 * Checks the firmware upgrade flow against a local IoT cloud server that offers version 1.1.0 to
 * product pk1. One test starts on the settings page, whose label tells of the new version. It
 * opens the upgrade page, confirms the upgrade and follows its progress until the page shows the
 * version as installed. The other tests use openedDuringUpgrade, which starts the upgrade through
 * the SDK before the page opens. They check that the page follows progress at once, stops polling
 * once left, and carries on after a failed progress query. Polling is moved forward by idling the
 * main looper 3 s at a time and then letting replies arrive.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.qihoo.qiotlink.manager.DeviceHelper;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FotaActivityTest {
    private CloudCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    /** F4: the settings page tells of a new version; the upgrade begins and its progress is followed to the end. */
    @Test
    public void checkUpgradeAndFollowProgress() throws Exception {
        camera = new CloudCamera(null);
        camera.cloud.addFirmware("pk1", "1.1.0", "fixes");
        org.robolectric.android.controller.ActivityController<SettingActivity> page = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = page.get();
        CloudCamera.settle();
        assertEquals(settings.getString(R.string.fota_update_new_v), text(settings, R.id.tv_fota));
        settings.findViewById(R.id.setting_fota).performClick();
        FotaActivity activity = CloudCamera.next(settings, FotaActivity.class);
        assertEquals(activity.getString(R.string.fota_update_new_v), text(activity, R.id.tv_fota_title));

        activity.findViewById(R.id.button).performClick();
        CloudCamera.confirm();
        // Right after confirming, the button holds its upgrading label and the bar reads 50, the
        // same value a page opened mid-upgrade shows at once.
        assertEquals("升级中", text(activity, R.id.button));
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
        // Two rounds of 3 s idling plus settle carry the polls to the end; after them the button
        // is enabled again and the content names 1.1.0.
        for (int i = 0; i < 2; i++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            CloudCamera.settle();
        }
        assertTrue(activity.findViewById(R.id.button).isEnabled());
        assertTrue(text(activity, R.id.tv_fota_content).contains("1.1.0"));
        assertEquals(activity.getString(R.string.fota_update_new2), text(activity, R.id.tv_fota_title));
        // back on the settings page, the new-version label is gone
        page.pause().resume();
        CloudCamera.settle();
        // With 1.1.0 installed the cloud has no newer version to offer, so the label is empty.
        assertEquals("", text(settings, R.id.tv_fota));
    }

    /** Opened while the camera upgrades: the button waits and the progress is followed at once. */
    @Test
    public void openedDuringUpgradeFollowsProgress() throws Exception {
        FotaActivity activity = openedDuringUpgrade();
        assertFalse(activity.findViewById(R.id.button).isEnabled());
        assertEquals("升级中", text(activity, R.id.button));
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
    }

    /** Left while the camera upgrades: the closed page asks for its progress no more. */
    @Test
    public void leftDuringUpgradeStopsFollowing() throws Exception {
        FotaActivity activity = openedDuringUpgrade();
        activity.findViewById(R.id.back).performClick();
        // Were the closed page still polling, this 3 s idle would let its progress move past 50.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        CloudCamera.settle();
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
    }

    /** A progress query lost to the network: the next one follows the upgrade on. */
    @Test
    public void aFailedProgressQueryIsAskedAgain() throws Exception {
        FotaActivity activity = openedDuringUpgrade();
        // Points the SDK's host away from the cloud server for one poll so that query fails; the
        // host is restored before the next poll, which reads 100.
        DeviceHelper.HOST = "http://127.0.0.1:9";
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        CloudCamera.settle();
        DeviceHelper.HOST = camera.cloud.getHost();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        CloudCamera.settle();
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());
    }

    /** The upgrade page, opened once the camera has begun upgrading to 1.1.0. */
    private FotaActivity openedDuringUpgrade() throws Exception {
        camera = new CloudCamera(null);
        camera.cloud.addFirmware("pk1", "1.1.0", "fixes");
        // Code 0 means the cloud accepted the upgrade request, so the page opens onto an upgrade
        // already under way.
        assertEquals(0, CloudCamera.call(cb -> camera.qil.otaUpgradeVersionWithProductkey("pk1", "dn1", "default", cb)).getInt("code"));
        FotaActivity activity = Robolectric.buildActivity(FotaActivity.class).setup().get();
        CloudCamera.settle();
        return activity;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
