package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.fastconnect.api.bean.ScanDeviceCollection;
import com.q360.fastconnect.device.Hotspot;
import com.q360.fastconnect.ui.FCSearchDeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** C4: a Wi-Fi camera added over its own hotspot, then bound and named. */
@RunWith(RobolectricTestRunner.class)
public class ScanAddActivityHotspotTest {
    private Hotspot hotspot;
    private CloudCamera iot;
    private final com.qihoo.qiotlink.bean.QType type = com.qihoo.qiotlink.config.QilManagerConfig.getQType();

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        hotspot = new Hotspot();
        iot = new CloudCamera(null);
        iot.cloud.addDevice(Hotspot.PK, Hotspot.DN, "Cam");
    }

    @After
    public void tearDown() throws Exception {
        com.q360.fastconnect.api.FcApiImpl.getInstance().getConnectListeners().clear(); // as the scan pages left open would on their destroy
        hotspot.stop();
        iot.stop();
        com.qihoo.qiotlink.config.QilManagerConfig.setQType(type);
    }

    private ActivityController<FCCommonActivity> sendWifi(Activity scan) throws Exception {
        return sendWifi(scan, false);
    }

    /**
     * From the scan page over the guide and the search to the Wi-Fi page, the password sent and the hotspot joined; returns that page.
     * With home5G the phone hears its home network only at 5 GHz, and the page's warning is answered first.
     */
    private ActivityController<FCCommonActivity> sendWifi(Activity scan, boolean home5G) throws Exception {
        scan.findViewById(R.id.layout_wifi_ap).performClick();
        Intent searchIntent = CloudCamera.passGuide(scan);
        assertEquals(FCSearchDeviceActivity.class.getName(), searchIntent.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(FCSearchDeviceActivity.class, searchIntent).setup().get();
        // the Wi-Fi scan finds the camera's network and the scan dialog offers it
        CloudCamera.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_device_connect_wifi) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_device_connect_wifi).performClick();
        CloudCamera.settle();
        Intent pairIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(FCCommonActivity.class.getName(), pairIntent.getComponent().getClassName());
        ActivityController<FCCommonActivity> page = Robolectric.buildActivity(FCCommonActivity.class, pairIntent).setup();
        Activity pair = page.get();
        assertEquals("Home", ((EditText) pair.findViewById(R.id.et_id)).getText().toString());
        ((EditText) pair.findViewById(R.id.et_pw)).setText("home-secret");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a second tap within FastTimeUtils' window is dropped
        if (home5G) {
            shadowOf((android.net.wifi.WifiManager) pair.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE)).setScanResults(java.util.Arrays.asList(
                    org.robolectric.shadows.ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 5180),
                    org.robolectric.shadows.ShadowScanResult.newInstance(Hotspot.SSID, "00:11:22:33:44:66", "[ESS]", -40, 2437)));
        }
        pair.findViewById(R.id.btn_next).performClick();
        if (home5G) { // "Keep the phone close to the router", answered by its button
            CloudCamera.until(() -> ((FCCommonActivity) pair).getSupportFragmentManager().findFragmentByTag("24GTips_dialog") != null);
            java.util.ArrayList<android.view.View> allow = new java.util.ArrayList<>();
            ((androidx.fragment.app.DialogFragment) ((FCCommonActivity) pair).getSupportFragmentManager().findFragmentByTag("24GTips_dialog"))
                    .getDialog().getWindow().getDecorView().findViewsWithText(allow, pair.getString(R.string.fc_dialog_permission_allow), android.view.View.FIND_VIEWS_WITH_TEXT);
            allow.get(0).performClick();
        }
        CloudCamera.until(() -> false == shadowOf((android.net.ConnectivityManager) pair.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().isEmpty());
        Hotspot.join();
        CloudCamera.until(() -> hotspot.camera.wifi != null);
        assertEquals("Home", hotspot.camera.wifi);
        return page;
    }

    @Test
    public void cameraFoundOverItsHotspotGetsTheWifiAndIsBound() throws Exception {
        Activity scan = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        ActivityController<FCCommonActivity> page = sendWifi(scan);
        Activity pair = page.get();
        CloudCamera.untilPaired(pair);
        pair.findViewById(R.id.btn_next).performClick();
        page.pause().stop().destroy();
        CloudCamera.settle();
        assertEquals(Hotspot.DN, SystemValue.qhCameraModelNow.getDevice_name());
        assertEquals(DeviceAddSetNameActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    /** The home network heard only at 5 GHz: the page's warning, once answered, goes on to send the Wi-Fi to the camera. */
    @Test
    public void homeWifiOnlyAt5GHzIsSentAfterTheWarning() throws Exception {
        sendWifi(Robolectric.buildActivity(ScanAddActivity.class).setup().get(), true);
    }

    /** The search's list of found cameras, gone through while the scan adds another: no ConcurrentModificationException. */
    @Test
    public void foundCamerasReadWhileTheScanAddsOne() {
        ScanDeviceCollection found = ScanDeviceCollection.getInstance();
        found.clearScanDeviceList();
        found.addScanDeviceInfo(device(Hotspot.SSID));
        for (ScanDeviceInfo seen : found.getScanDeviceList()) {
            found.addScanDeviceInfo(device("FC01-pkcam00001-0456"));
        }
        assertEquals(2, found.getScanDeviceList().size());
        found.clearScanDeviceList();
    }

    private static ScanDeviceInfo device(String ssid) {
        ScanDeviceInfo info = new ScanDeviceInfo();
        info.setProductScanName(ssid);
        return info;
    }

    /** A camera that refuses the password: the page fails with its code, offers the log upload, and its help link opens the solutions page. */
    @Test
    public void cameraRefusingThePasswordShowsTheFailureView() throws Exception {
        hotspot.camera.refuse = true;
        Activity pair = sendWifi(Robolectric.buildActivity(ScanAddActivity.class).setup().get()).get();
        CloudCamera.until(() -> pair.findViewById(R.id.fail_container).getVisibility() == android.view.View.VISIBLE);
        assertEquals(pair.getString(R.string.module_home_bind_error, 1), ((TextView) pair.findViewById(R.id.tv_bind_error_code)).getText().toString());
        assertEquals(android.view.View.VISIBLE, pair.findViewById(R.id.upload_container).getVisibility());
        pair.findViewById(R.id.tv_bind_fail_help).performClick();
        Intent help = shadowOf(pair).getNextStartedActivity();
        assertEquals(com.q360.fastconnect.ui.FCH5Activity.class.getName(), help.getComponent().getClassName());
        assertEquals(com.q360.common.module.ApiPaths.EndpointUrls.solutionsUrl + "?pk=" + Hotspot.PK, help.getStringExtra("extra_h5_url").split("&")[0]);
    }
}
