/*
 * Robolectric tests of the camera list that NUIMainActivity shows first, run against the bound
 * devices, share offers and login held by CloudLogin's cloud. Each test seeds that cloud before
 * logIn, builds the activity, then polls with CloudLogin.settle until the shared SystemValue
 * camera list or a view reaches the state the assertion reads, because the fragment's loading has
 * not finished when setup returns. tearDown finishes the activity and stops the login for the next
 * test.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elneren.shixipc.CloudLogin;
import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.qihoo.qiotlink.manager.DeviceHelper;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.elneren.shixipc.qihoo.ManageLogin;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FragmentCameraListTest {
    private CloudLogin login;
    private NUIMainActivity main;
    private FragmentCameraList list;

    @Before
    public void setUp() throws Exception {
        login = new CloudLogin();
        // Both devices share one product key. Door's Switch is true and Garden's false, which the
        // first test reads back as the open-camera button hidden on row 0 and shown on row 1.
        login.cloud.addBoundDevice("pk1", "1000000000001", "Door", new JSONObject().put("Switch", true));
        login.cloud.addBoundDevice("pk1", "1000000000002", "Garden", new JSONObject().put("Switch", false));
        // The devices and any share offer must be in the cloud before this call, so the first
        // fetch after the activity opens already sees them.
        login.logIn();
    }

    @After
    public void tearDown() {
        // main stays null if a test fails before building the activity.
        if (main != null) main.finish();
        login.stop();
    }

    private void open() throws Exception {
        main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        // Takes the first fragment the support manager holds to be the camera list.
        list = (FragmentCameraList) main.getSupportFragmentManager().getFragments().get(0);
        // Waits for both seeded cameras and for the second one's property result, so the rows can
        // show each Switch state.
        CloudLogin.settle(() -> SystemValue.qhCameraList.size() >= 2 && SystemValue.qhCameraList.get(1).getPropertyResult() != null);
    }

    /** The row of the camera at position, as the list shows it. */
    private View row(int position) {
        // Builds a new row with no view to recycle each time, so a call made after a change shows
        // current data even when the ListView has laid out nothing.
        return list.listAdapter.getView(position, null, (ListView) main.findViewById(R.id.listviewCamera));
    }

    @Test
    public void listShowsTheCamerasAndPullToRefreshFetchesThemAgain() throws Exception {
        open();
        assertEquals("2", list.tv_device_count.getText().toString());
        assertEquals("Door", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_open_camera).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.tv_open_camera).getVisibility());

        // The third device exists only in the cloud until the pull-to-refresh fetches it, which
        // moves the count from 2 to 3.
        login.cloud.addBoundDevice("pk1", "1000000000003", "Hall", new JSONObject());
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        CloudLogin.settle(() -> SystemValue.qhCameraList.size() == 3);
        assertEquals("3", list.tv_device_count.getText().toString());
    }

    @Test
    public void withTheCloudUnreachableTheListOffersToTryAgain() throws Exception {
        // Points the device host at a loopback port where the fetch can't reach the cloud, so the
        // list falls back to its retry message and hides the device count.
        DeviceHelper.HOST = "http://127.0.0.1:1";
        main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        list = (FragmentCameraList) main.getSupportFragmentManager().getFragments().get(0);
        CloudLogin.settle(() -> list.layout_no_data.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.net_error_click_reget),
                ((TextView) list.layout_no_data.findViewById(R.id.no_log)).getText().toString());
        assertEquals(View.GONE, list.layout_device_count.getVisibility());
    }

    @Test
    public void aSessionTheCloudNoLongerKnowsEndsOnTheLoginScreen() throws Exception {
        // An unrecognised token. The activity should finish, start NoLoginActivity and leave
        // ManageLogin with no login.
        QilManagerConfig.setTOKEN("jws e30=");
        main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        CloudLogin.settle(main::isFinishing);
        assertEquals(NoLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(ManageLogin.get(main));
    }

    @Test
    public void aSleepingCameraIsTurnedOn() throws Exception {
        open();
        // Garden's Switch is false, so its row shows the button. The poll rebuilds row 1 until the
        // button is gone.
        row(1).findViewById(R.id.tv_open_camera).performClick();
        CloudLogin.settle(() -> row(1).findViewById(R.id.tv_open_camera).getVisibility() == View.GONE);
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_open_camera).getVisibility());
    }

    @Test
    public void deletingFromTheRowMenuKeepsTheListOpen() throws Exception {
        open();
        // Opens the row's menu. Its second child is the entry tapped to delete, and the confirm
        // dialog follows.
        row(0).findViewById(R.id.btn_more).performClick();
        ((android.view.ViewGroup) list.mDeviceListMorePopupWindow.getContentView()).getChildAt(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // With Door deleted, Garden moves up to row 0 and the count drops from 2 to 1.
        CloudLogin.settle(() -> SystemValue.qhCameraList.size() == 1);
        assertFalse(main.isFinishing());
        assertEquals("Garden", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_device_count)).getText().toString());
    }

    @Test
    public void aShareSentToMeIsOfferedAndAcceptingAddsTheCamera() throws Exception {
        login.cloud.offerShare("pk2", "2000000000001", "Shop", "13900000000");
        open();
        // The offer made before opening shows as a dialog on the first load. Confirming it adds
        // Shop as the third camera, at index 2.
        CloudLogin.settle(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        CloudLogin.settle(() -> SystemValue.qhCameraList.size() == 3);
        assertEquals("Shop", SystemValue.qhCameraList.get(2).getDevice_title());
    }

    @Test
    public void refusingAShareKeepsTheListAndTheOfferIsGone() throws Exception {
        login.cloud.offerShare("pk2", "2000000000001", "Shop", "13900000000");
        open();
        CloudLogin.settle(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn_cancel).performClick();
        CloudLogin.settle(() -> !offer.isShowing());
        ((SmartRefreshLayout) main.findViewById(R.id.refreshLayout)).autoRefresh();
        // The condition never holds, so settle does not exit early and the refresh has time to
        // finish.
        CloudLogin.settle(() -> false);
        assertEquals(2, SystemValue.qhCameraList.size());
        // Counts every shown dialog that has a confirm button. Exactly one means the refresh did
        // not offer the refused share again.
        int offers = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.btn_confirm) != null) offers++;
        }
        assertEquals(1, offers);
    }

    @Test
    public void aCameraAddedByBroadcastIsKeptAndAnnounced() throws Exception {
        open();
        // Option 1 with a name and camera id asks the app to keep a new camera. The test expects
        // it first in SystemValue.arrayList and announced by a broadcast.
        main.sendBroadcast(new Intent("object.newui.client.camerainforeceiver").setPackage(main.getPackageName())
                .putExtra("camera_option", 1).putExtra("camera_name", "Porch").putExtra("cameraid", "VSTA123456"));
        CloudLogin.settle(() -> announced(main));
        assertEquals("VSTA123456", SystemValue.arrayList.get(0).getDevice_name());
        assertTrue(announced(main));
        assertFalse(main.findViewById(R.id.layoutAdd).getVisibility() == View.VISIBLE);
    }

    /**
     * Scans every broadcast the application sent for a del_add_modify_camera intent that carries
     * this test's camera id.
     */
    private static boolean announced(NUIMainActivity main) {
        for (Intent sent : shadowOf(main.getApplication()).getBroadcastIntents()) {
            if ("del_add_modify_camera".equals(sent.getAction()) && "VSTA123456".equals(sent.getStringExtra("cameraid"))) return true;
        }
        return false;
    }
}
