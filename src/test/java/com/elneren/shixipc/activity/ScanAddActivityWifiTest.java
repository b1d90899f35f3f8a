package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.q360.common.module.ApiPaths;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.fastconnect.cloud.PairingCamera;
import com.q360.fastconnect.cloud.PairingCloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** C2: a Wi-Fi camera added by the QR code the phone shows it, paired through the pairing cloud, then bound. */
@RunWith(RobolectricTestRunner.class)
public class ScanAddActivityWifiTest {
    private PairingCloudServer pairing;
    private CloudCamera camera;
    private final com.qihoo.qiotlink.bean.QType type = com.qihoo.qiotlink.config.QilManagerConfig.getQType();

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field last = com.qihoo.local.utils.FastTimeUtils.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, -1); // the taps of an earlier test were on another clock
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        pairing = new PairingCloudServer(0);
        pairing.start();
        ApiPaths.EnvConfig.host = pairing.url();
        ApiPaths.EndpointUrls.configure("cn", 0);
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        ((com.elneren.shixipc.CrashApplication) org.robolectric.RuntimeEnvironment.getApplication()).initSDK();
        camera = new CloudCamera(null);
    }

    @After
    public void tearDown() {
        pairing.stop();
        camera.cloud.stop();
        ApiPaths.EnvConfig.host = null;
        com.qihoo.qiotlink.config.QilManagerConfig.setQType(type);
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").remove("privacy_is_ok");
    }

    @Test
    public void cameraReadsTheShownQrCodeAndIsBound() throws Exception {
        camera.cloud.addDevice("pk2", "2000000000002", "Hall");
        Activity scan = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        scan.findViewById(R.id.layout_wifi_5g).performClick();
        Intent guideIntent = shadowOf(scan).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(WiFiAddGuideActivity.class, guideIntent).setup().get();
        ((CheckBox) guide.findViewById(R.id.cb_check)).setChecked(true);
        guide.findViewById(R.id.btn_next).performClick();
        shadowOf(scan).receiveResult(guideIntent, shadowOf(guide).getResultCode(), null);
        CloudCamera.settle();
        ActivityController<FCCommonActivity> page = Robolectric.buildActivity(FCCommonActivity.class, shadowOf(scan).getNextStartedActivity()).setup();
        Activity wifi = page.get();
        ((TextView) wifi.findViewById(R.id.et_id)).setText("Home");
        ((TextView) wifi.findViewById(R.id.et_pw)).setText("12345678");
        wifi.findViewById(R.id.btn_next).performClick();
        CloudCamera.until(() -> wifi.findViewById(R.id.iv_qr) != null && ((ImageView) wifi.findViewById(R.id.iv_qr)).getDrawable() instanceof BitmapDrawable);
        // the camera reads the code off the screen and reports in to the pairing cloud with it
        assertTrue(new PairingCamera(pairing, "pk2", "2000000000002").scan(((BitmapDrawable) ((ImageView) wifi.findViewById(R.id.iv_qr)).getDrawable()).getBitmap()));
        wifi.findViewById(R.id.btn_receive_success).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        CloudCamera.settle();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        CloudCamera.until(() -> ((TextView) wifi.findViewById(R.id.btn_next)).getText().toString()
                .equals(wifi.getString(R.string.fc_module_btn_connect_success)));
        wifi.findViewById(R.id.btn_next).performClick();
        assertTrue(wifi.isFinishing());
        page.pause().stop().destroy();
        CloudCamera.settle();
        JSONObject list = CloudCamera.call(cb -> camera.qil.getDeviceListCompletionCallback(cb));
        assertEquals(2, list.getJSONObject("data").getJSONArray("devices").length());
        assertEquals("2000000000002", SystemValue.qhCameraModelNow.getDevice_name());
        assertEquals(DeviceAddSetNameActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }
}
