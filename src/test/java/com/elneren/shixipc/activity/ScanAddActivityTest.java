package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.q360.common.module.ApiPaths;
import com.q360.fastconnect.cloud.PairingCloudServer;
import com.qihoo.lan.ui.MobileNetActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** C1, C2: a camera added by its typed ID or the QR code the phone shows, paired through the pairing cloud, then bound. */
@RunWith(RobolectricTestRunner.class)
public class ScanAddActivityTest {
    private PairingCloudServer pairing;
    private CloudCamera camera;
    private Activity scan;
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
        // The pairing SDK starts with the app's SDKs once the privacy terms are agreed.
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        ((com.elneren.shixipc.CrashApplication) org.robolectric.RuntimeEnvironment.getApplication()).initSDK();
        camera = new CloudCamera(null);
    }

    @After
    public void tearDown() {
        com.q360.fastconnect.api.FcApiImpl.getInstance().getConnectListeners().clear(); // as the scan pages left open would on their destroy
        pairing.stop();
        camera.cloud.stop();
        ApiPaths.EnvConfig.host = null;
        com.qihoo.qiotlink.config.QilManagerConfig.setQType(type);
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").remove("privacy_is_ok");
    }

    /** Types the ID, passes the guide and pairs; returns the pairing page once it shows an end. */
    private org.robolectric.android.controller.ActivityController<MobileNetActivity> add(String id) throws Exception {
        camera.cloud.addDevice("YOUR_PRODUCT_KEY", id, "Cam");
        scan = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        scan.findViewById(R.id.layout_id_4g).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(id);
        dialog.findViewById(R.id.btn_confirm).performClick();
        CloudCamera.settle();
        Intent pairIntent = CloudCamera.passGuide(scan);
        assertEquals(MobileNetActivity.class.getName(), pairIntent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<MobileNetActivity> pair = Robolectric.buildActivity(MobileNetActivity.class, pairIntent).setup();
        CloudCamera.until(() -> pair.get().findViewById(R.id.btn_next).getVisibility() == android.view.View.VISIBLE);
        return pair;
    }

    /** Lets the bind finish (the device list is read 10 s later) and closes the pairing page; returns what opens next. */
    private String bindAndClose(org.robolectric.android.controller.ActivityController<? extends Activity> page) throws Exception {
        Activity pair = page.get();
        CloudCamera.untilPaired(pair);
        pair.findViewById(R.id.btn_next).performClick();
        assertTrue(pair.isFinishing());
        page.pause().stop().destroy();
        CloudCamera.settle();
        return shadowOf(scan).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void typedIdPairsBindsAndOpensNaming() throws Exception {
        String next = bindAndClose(add("1234567890123"));
        JSONObject list = CloudCamera.call(cb -> camera.qil.getDeviceListCompletionCallback(cb));
        assertEquals(2, list.getJSONObject("data").getJSONArray("devices").length());
        assertEquals("1234567890123", SystemValue.qhCameraModelNow.getDevice_name());
        assertEquals(DeviceAddSetNameActivity.class.getName(), next);
    }

    /** C11: a camera whose SIM card the cloud knows is a 4G one, and its phone number is asked first. */
    @Test
    public void fourGCameraGoesOnToItsPhoneNumber() throws Exception {
        org.robolectric.android.controller.ActivityController<MobileNetActivity> page = add("1234567890123");
        camera.cloud.setDeviceInfo("YOUR_PRODUCT_KEY", "1234567890123", new JSONObject().put("iccid", "89860012345678901234"));
        String next = bindAndClose(page);
        assertEquals("89860012345678901234", SystemValue.qhCameraModelNow.getIccid());
        assertEquals(DeviceAddSetPhoneActivity.class.getName(), next);
    }

    /** C1 from the gallery: the QR code in a picture opens the guide; a picture without one is refused. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void galleryPictureQrCodeOpensTheGuide() throws Exception {
        scan = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        scan.findViewById(R.id.btn_album).performClick();
        Intent picker = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(
                "https://www.device-vendor.example/a/d?pk=YOUR_PRODUCT_KEY&dn=1234567890123", com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) picture.setPixel(x, y, code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        java.io.File file = new java.io.File(scan.getCacheDir(), "qr.png");
        for (int round = 0; round < 2; round++) {
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
            CloudCamera.settle();
            picture.eraseColor(0xFFFFFFFF);
        }
        assertEquals(WiFiAddGuideActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(scan).getNextStartedActivity());
        assertEquals(scan.getString(R.string.scan_er_2), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A device name that is not 13 digits is unbound again and the page shows the failure. */
    @Test
    public void otherDeviceNameIsUnbound() throws Exception {
        Activity pair = add("123456789012").get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        CloudCamera.until(() -> ((TextView) pair.findViewById(R.id.btn_next)).getText().toString()
                .equals(pair.getString(R.string.fc_home_try_again)));
        assertEquals(pair.getString(R.string.fc_home_try_again), ((TextView) pair.findViewById(R.id.btn_next)).getText().toString());
        // the failure view shows its picture, and the connecting one is gone
        assertTrue(pair.findViewById(R.id.error_img).isShown() && pair.findViewById(R.id.error_img).getHeight() > 0);
        assertTrue(!pair.findViewById(R.id.animation_view_f_c_connect_net).isShown());
        JSONObject list = CloudCamera.call(cb -> camera.qil.getDeviceListCompletionCallback(cb));
        assertEquals(1, list.getJSONObject("data").getJSONArray("devices").length());
    }

    /** C2: a Wi-Fi camera added by the QR code the phone shows it, paired through the pairing cloud, then bound. */
    @Test
    public void cameraReadsTheShownQrCodeAndIsBound() throws Exception {
        camera.cloud.addDevice("pk2", "2000000000002", "Hall");
        scan = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        scan.findViewById(R.id.layout_wifi_5g).performClick();
        org.robolectric.android.controller.ActivityController<com.q360.common.module.ui.FCCommonActivity> page = Robolectric.buildActivity(com.q360.common.module.ui.FCCommonActivity.class, CloudCamera.passGuide(scan)).setup();
        Activity wifi = page.get();
        ((TextView) wifi.findViewById(R.id.et_id)).setText("Home");
        ((TextView) wifi.findViewById(R.id.et_pw)).setText("12345678");
        wifi.findViewById(R.id.btn_next).performClick();
        CloudCamera.until(() -> wifi.findViewById(R.id.iv_qr) != null && ((android.widget.ImageView) wifi.findViewById(R.id.iv_qr)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // the camera reads the code off the screen and reports in to the pairing cloud with it
        assertTrue(new com.q360.fastconnect.cloud.PairingCamera(pairing, "pk2", "2000000000002").scan(((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) wifi.findViewById(R.id.iv_qr)).getDrawable()).getBitmap()));
        wifi.findViewById(R.id.btn_receive_success).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        CloudCamera.settle();
        String next = bindAndClose(page);
        JSONObject list = CloudCamera.call(cb -> camera.qil.getDeviceListCompletionCallback(cb));
        assertEquals(2, list.getJSONObject("data").getJSONArray("devices").length());
        assertEquals("2000000000002", SystemValue.qhCameraModelNow.getDevice_name());
        assertEquals(DeviceAddSetNameActivity.class.getName(), next);
    }
}
