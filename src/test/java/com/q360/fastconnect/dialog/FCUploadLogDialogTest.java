/*
 * Runs the camera log upload flow end to end under Robolectric, with the Hotspot fixture supplying
 * the pairing cloud, the camera and the phone's Wi-Fi. Starting the upload shows a dialog tagged
 * UploadLogDialog. Its button opens the FCH5Activity guide page, and the bridge call
 * connectDeviceByPk makes the SDK register a network callback, which join then answers. The log
 * then reaches the pairing cloud and the dialog switches to its success layout. Each step waits
 * through until because the work crosses threads and the main looper.
 */
package com.q360.fastconnect.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.R;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.device.Hotspot;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.FCH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FCUploadLogDialogTest {
    /**
     * Built fresh in setUp and stopped in tearDown, so its servers and static settings do not
     * outlast the test.
     */
    private Hotspot hotspot;

    @Before
    public void setUp() throws Exception {
        hotspot = new Hotspot();
    }

    @After
    public void tearDown() throws Exception {
        hotspot.stop();
    }

    /**
     * Polls up to 1000 rounds, each moving the looper clock 10 ms and sleeping 10 ms, about 10 s
     * in all. It returns without failing and leaves the next assertion to catch a timeout.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** C9: once the guide page says the camera is back in pairing mode, its log is fetched over its hotspot and uploaded. */
    @Test
    public void cameraLogIsFetchedOverItsHotspotAndUploaded() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fixture's product key ties the upload to the camera product configured in Hotspot.
        QHFastConnectManager.getInstance().getScanDeviceApi().uploadDeviceLog(host, Hotspot.PK, "");
        until(() -> host.getSupportFragmentManager().findFragmentByTag("UploadLogDialog") != null);
        FCUploadLogDialog dialog = (FCUploadLogDialog) host.getSupportFragmentManager().findFragmentByTag("UploadLogDialog");
        // btn_action opens the guide page, as the next started activity shows.
        dialog.getView().findViewById(R.id.btn_action).performClick();
        Intent guide = shadowOf(host).getNextStartedActivity();
        assertEquals(FCH5Activity.class.getName(), guide.getComponent().getClassName());
        FCH5Activity page = Robolectric.buildActivity(FCH5Activity.class, guide).setup().get();
        // the guide page's script reports the camera ready, as the page does through the bridge
        WebView web = page.findViewById(R.id.web_view);
        ((JsBridge) shadowOf(web).getJavascriptInterface("FcJsBridge")).callNative("{\"method\":\"connectDeviceByPk\"}");
        // join only reaches callbacks that are already registered, so the test waits for the SDK
        // to ask for the hotspot network first.
        until(() -> !shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().isEmpty());
        Hotspot.join();
        // logs() fills once the cloud has received the upload.
        until(() -> !hotspot.pairing.logs().isEmpty());
        // the camera's log file goes up as the camera keeps it (encrypted), under the device module
        assertTrue(hotspot.pairing.logs().get(0).contains("fc_device"));
        // The success layout appears only after the upload has finished, so the test waits for it
        // before asserting.
        until(() -> dialog.getView().findViewById(R.id.success_action_layout).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, dialog.getView().findViewById(R.id.success_action_layout).getVisibility());
        // the found camera's step shows in the gray its state gives it
        android.widget.TextView scanned = dialog.getView().findViewById(R.id.step_layout).findViewWithTag("1").findViewById(R.id.tv_step_name);
        assertEquals(host.getString(R.string.fc_scan_device_success), scanned.getText().toString());
        // The step tagged "1" must show the scan-success text in the gray step color.
        assertEquals(host.getResources().getColor(R.color.fc_step_item_gray), scanned.getCurrentTextColor());
    }
}
