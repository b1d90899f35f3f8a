package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;
import com.q360.common.module.ApiPaths;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.cloud.PairingCloudServer;
import com.q360.fastconnect.dialog.BleEmptyDeviceScanDialog;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.BluetoothDirectActivity;
import com.q360.fastconnect.ui.ChannelPrepareActivity;
import com.q360.fastconnect.ui.FCH5Activity;
import com.q360.fastconnect.ui.FCRouteJumpActivity;
import com.q360.fastconnect.ui.FCSearchDeviceActivity;
import com.qihoo.ble.scan.BleManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * C5: a camera whose product lists BLE first, paired over Bluetooth LE from the pairing guide's
 * connect step, then bound and named as the other modes end.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAddActivityBleTest {
    private PairingCloudServer pairing;
    private CloudCamera camera;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        pairing = new PairingCloudServer(0);
        pairing.start();
        ApiPaths.EnvConfig.host = pairing.url();
        ApiPaths.EndpointUrls.configure("cn", 0);
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        ((com.elneren.shixipc.CrashApplication) RuntimeEnvironment.getApplication()).initSDK();
        camera = new CloudCamera(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        adapter = BleManager.getInstance().getBluetoothAdapter();
        shadowOf(adapter).setEnabled(true);
        java.lang.reflect.Field last = com.qihoo.local.utils.FastTimeUtils.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, -1); // the taps of an earlier test were on another clock
    }

    @After
    public void tearDown() throws Exception {
        com.q360.fastconnect.api.FcApiImpl.getInstance().getConnectListeners().clear(); // as the scan pages left open would on their destroy
        // the app's adapter and scan controller outlive the test: a search page left open stops
        // scanning, and the scanner forgets the cameras this test advertised
        com.qihoo.ble.scan.ScanController.getInstance().stopScan(null);
        java.lang.reflect.Field results = org.robolectric.shadows.ShadowBluetoothLeScanner.class.getDeclaredField("scanResults");
        results.setAccessible(true);
        ((java.util.Set<?>) results.get(shadowOf(adapter.getBluetoothLeScanner()))).clear();
        pairing.stop();
        camera.stop();
        ApiPaths.EnvConfig.host = null;
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").remove("privacy_is_ok");
    }

    /**
     * A Wi-Fi camera product that lists BLE first, under its own key in each test: the scanner of
     * the app's Bluetooth adapter outlives a test and still holds the earlier tests' cameras.
     */
    private String product(String pk) throws Exception {
        pairing.addProduct(new JSONObject().put("product_key", pk).put("product_name", "BleCam").put("connect_method", "wifi")
                .put("extra", new JSONObject().put("wifi_config", new JSONObject().put("method", new JSONArray().put(7).put(5)))));
        return pk;
    }

    /**
     * The SDK's entry for a product key (ChannelPrepareActivity loads the product and opens its
     * guide page); the page's script taps connect through its bridge; returns the page the route
     * jump opens for the product.
     */
    private <T extends Activity> T connect(FragmentActivity scan, String pk, Class<T> type) throws Exception {
        QHFastConnectManager.getInstance().getScanDeviceApi().connectDeviceByModel(scan, pk);
        Activity prepare = CloudCamera.next(scan, ChannelPrepareActivity.class);
        CloudCamera.until(prepare::isFinishing);
        Activity guide = CloudCamera.next(prepare, FCH5Activity.class);
        JsBridge bridge = (JsBridge) shadowOf((WebView) guide.findViewById(R.id.web_view)).getJavascriptInterface("FcJsBridge");
        bridge.callNative("{\"method\":\"connectDeviceByPk\"}");
        CloudCamera.settle();
        Activity route = CloudCamera.next(guide, FCRouteJumpActivity.class);
        CloudCamera.until(route::isFinishing);
        T page = CloudCamera.next(route, type);
        CloudCamera.settle();
        return page;
    }

    /** From the search page's found-device dialog to the Wi-Fi page, settings typed and sent; returns that page. */
    private ActivityController<FCCommonActivity> sendWifi(ScanAddActivity scan, String pk) throws Exception {
        FragmentActivity search = connect(scan, pk, FCSearchDeviceActivity.class);
        DialogFragment found = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("showResultView");
        found.getDialog().findViewById(R.id.btn_device_connect_wifi).performClick();
        ActivityController<FCCommonActivity> page = Robolectric.buildActivity(FCCommonActivity.class, shadowOf(search).getNextStartedActivity()).setup();
        Activity pair = page.get();
        ((EditText) pair.findViewById(R.id.et_id)).setText("HomeWiFi");
        ((EditText) pair.findViewById(R.id.et_pw)).setText("secret123");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        pair.findViewById(R.id.btn_next).performClick();
        CloudCamera.settle();
        return page;
    }

    @Test
    public void bleCameraPairsBindsAndOpensNaming() throws Exception {
        String pk = product("PKBLECAM01");
        camera.cloud.addDevice(pk, "1234567890124", "Cam");
        BleCamera ble = BleCamera.near(adapter, pairing.url(), pk, "1234567890124");
        ScanAddActivity scan = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        ActivityController<FCCommonActivity> page = sendWifi(scan, pk);
        Activity pair = page.get();
        CloudCamera.untilPaired(pair);
        assertEquals("HomeWiFi", ble.ssid);
        pair.findViewById(R.id.btn_next).performClick();
        assertTrue(pair.isFinishing());
        page.pause().stop().destroy();
        CloudCamera.settle();
        assertEquals(DeviceAddSetNameActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    /** The camera answers the Wi-Fi settings with errcode 1: the page fails with 1002 and nothing is bound. */
    @Test
    public void cameraRefusingTheWifiFailsWith1002() throws Exception {
        BleCamera.near(adapter, pairing.url(), product("PKBLECAM02"), "1234567890126").refuse = true;
        Activity pair = sendWifi(Robolectric.buildActivity(ScanAddActivity.class).setup().get(), "PKBLECAM02").get();
        CloudCamera.until(() -> pair.findViewById(R.id.fail_container).getVisibility() == android.view.View.VISIBLE);
        assertEquals(pair.getString(R.string.module_home_bind_error, 1002), ((TextView) pair.findViewById(R.id.tv_bind_error_code)).getText().toString());
    }

    @Test
    public void noCameraNearbyShowsTheBleEmptyDialog() throws Exception {
        FragmentActivity search = connect(Robolectric.buildActivity(ScanAddActivity.class).setup().get(), product("PKBLECAM03"), FCSearchDeviceActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(35));
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("showEmptyView") instanceof BleEmptyDeviceScanDialog);
    }

    /** A product whose connect method is ble: the route jump opens BluetoothDirectActivity, which lists the device it finds. */
    @Test
    public void bleProductListsTheDeviceFoundForDirectBinding() throws Exception {
        pairing.addProduct(new JSONObject().put("product_key", "PKBLEDIR01").put("product_name", "BleTag").put("connect_method", "ble"));
        BleCamera.near(adapter, pairing.url(), "PKBLEDIR01", "1234567890125");
        BluetoothDirectActivity direct = connect(Robolectric.buildActivity(ScanAddActivity.class).setup().get(), "PKBLEDIR01", BluetoothDirectActivity.class);
        CloudCamera.until(() -> ((RecyclerView) direct.findViewById(R.id.recycler_view)).getAdapter() != null);
        assertEquals(1, ((RecyclerView) direct.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(direct.getString(R.string.fc_search_ble_direct_devices), ((TextView) direct.findViewById(R.id.title)).getText().toString());
    }
}
