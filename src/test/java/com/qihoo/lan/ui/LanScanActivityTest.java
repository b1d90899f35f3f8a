/*
 * Runs the whole LAN add flow from ScanAddActivity through LanScanActivity and LanConnectActivity
 * to the naming page. It uses a PairingCloudServer that offers product pk1 over ethernet, an
 * IotCloudServer that holds device DN, and a LanCamera stub that answers on the local multicast
 * group. setUp works in order: the pairing stub and endpoints, then the app SDK and the LAN plugin
 * setting, then the product entry in the config cache, then a QT login whose token is stored, and
 * only then the camera. tearDown clears the connect listeners, stops the three stubs, clears the
 * host and the privacy flag, and sets QType back to TOKEN.
 */
package com.qihoo.lan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.activity.DeviceAddSetNameActivity;
import com.elneren.shixipc.activity.ScanAddActivity;
import com.elneren.shixipc.system.SystemValue;
import com.q360.common.module.ApiPaths;
import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;
import com.q360.fastconnect.cloud.PairingCloudServer;
import com.qihoo.lan.stub.LanCamera;
import com.qihoo.qiotlink.bean.QType;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.manager.DeviceHelper;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.stub.IotCloudServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** H1: a camera found on the LAN, paired over its device socket and bound as the other modes bind. */
@RunWith(RobolectricTestRunner.class)
public class LanScanActivityTest {
    private static final String PK = "pk1";
    private static final String DN = "1000000000003";
    private PairingCloudServer pairing;
    private IotCloudServer cloud;
    private LanCamera camera;

    @Before
    public void setUp() throws Exception {
        // Gives every media source a 1000 ms duration and no preparation delay, since
        // ShadowMediaPlayer needs media info for each source it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // lastTime is a private static field, so it is reset by reflection, and null stands for
        // the missing instance.
        java.lang.reflect.Field last = com.qihoo.local.utils.FastTimeUtils.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, -1); // the taps of an earlier test were on another clock
        pairing = new PairingCloudServer(0);
        pairing.start();
        // LanCam, the product name given here, is the name the device dialog must show later.
        pairing.addProduct(new JSONObject().put("product_key", PK).put("product_name", "LanCam").put("connect_method", "ethernet"));
        ApiPaths.EnvConfig.host = pairing.url();
        ApiPaths.EndpointUrls.configure("cn", 0);
        // interface-local multicast: the probe stays on this machine
        System.setProperty("lan.multicast.host", "ff01::136");
        // The privacy flag is set before initSDK runs and is removed again in tearDown.
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        ((CrashApplication) RuntimeEnvironment.getApplication()).initSDK();
        // the SDK may have started in an earlier test: the LAN plugin takes the setting again
        ServiceHub.getConfigService().handle(RuntimeEnvironment.getApplication(), null);
        // Fetches the SDK configuration with true, then moves the clock until pk1's entry is in
        // the cache, before any page needs it.
        FCNetFetchConfigure.getInstance().fetchSdkConfiguration(true);
        until(() -> FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(PK) != null);

        cloud = new IotCloudServer(0);
        cloud.addDevice(PK, DN, "Lan");
        DeviceHelper.HOST = cloud.getHost();
        QilManagerConfig.setContext(RuntimeEnvironment.getApplication());
        QilManager.getInstance().setQType(QType.QT);
        AtomicReference<String> token = new AtomicReference<>();
        // The token arrives asynchronously. onError does nothing, so a failed login shows up only
        // as the wait below failing after 30 s.
        QilManager.getInstance().loginGetSidWithQTModeCompletionCallback("q1", "t1", new GetSidCallBack() {
            public void onSuccess(String sid, String t, String alias) {
                token.set(t);
            }

            public void onError(String message) {
            }
        });
        until(() -> token.get() != null);
        QilManager.getInstance().setToken(token.get());
        // The camera stub starts last, after the login, and is given the pairing stub's address.
        camera = new LanCamera("ff01::136", PK, DN, pairing.url());
    }

    @After
    public void tearDown() throws Exception {
        com.q360.fastconnect.api.FcApiImpl.getInstance().getConnectListeners().clear(); // as the scan pages left open would on their destroy
        camera.stop();
        pairing.stop();
        cloud.stop();
        ApiPaths.EnvConfig.host = null;
        QilManager.getInstance().setQType(QType.TOKEN);
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").remove("privacy_is_ok");
    }

    @Test
    public void findsPairsAndBindsTheLanCamera() throws Exception {
        // setup takes the activity through create, start and resume.
        Activity add = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        NetConfParams params = new NetConfParams();
        params.setConnectMode(ConnectMode.Ethernet);
        AllModeParams all = new AllModeParams();
        all.setNetConfParams(params);
        // With Ethernet mode chosen, the connect call starts the scan page from add; the test
        // takes that intent from add's shadow and builds the page from it.
        QHFastConnectManager.getInstance().getScanDeviceApi().connectDeviceAllMode((androidx.fragment.app.FragmentActivity) add, all);
        Intent scanIntent = shadowOf(add).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<LanScanActivity> scanPage = Robolectric.buildActivity(LanScanActivity.class, scanIntent).setup();
        LanScanActivity scan = scanPage.get();
        // The dialog appears only after the scan has heard the camera, so the clock runs until its
        // fragment is present.
        until(() -> scan.getSupportFragmentManager().findFragmentByTag("showDeviceDialog") != null);
        Dialog dialog = ((DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("showDeviceDialog")).getDialog();
        assertEquals(scan.getString(R.string.fc_module_scan_only_device_name, "LanCam"),
                ((TextView) dialog.findViewById(R.id.tv_fc_module_only_device_name)).getText().toString());
        // A height above zero shows that the dialog's name view was laid out, not merely attached.
        assertTrue(dialog.findViewById(R.id.tv_fc_module_only_device_name).getHeight() > 0);
        dialog.findViewById(R.id.btn_device_connect_wifi).performClick();
        assertTrue(scan.isFinishing());
        Intent connectIntent = shadowOf(scan).getNextStartedActivity();
        // The scan result extra carries the camera's host, here the loopback address.
        assertEquals("127.0.0.1", connectIntent.getStringExtra("extra_lan_scan_result_wrap"));
        // The scan page is taken down to destroy before the connect page is built.
        scanPage.pause().stop().destroy();

        LanConnectActivity connect = Robolectric.buildActivity(LanConnectActivity.class, connectIntent).setup().get();
        TextView next = connect.findViewById(R.id.btn_next);
        // The button's text changes to the connect-success string once pairing ends.
        until(() -> next.getText().toString().equals(connect.getString(R.string.fc_module_btn_connect_success)));
        next.performClick();
        assertTrue(connect.isFinishing());
        // The naming page is started from add, not from the connect page.
        until(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals(DeviceAddSetNameActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // After the bind, SystemValue.qhCameraModelNow holds the camera's device name.
        assertEquals(DN, SystemValue.qhCameraModelNow.getDevice_name());
        // the bind page reports its end once: one naming page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first naming intent was already taken above, so any further started activity would
        // appear here.
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    /** Runs the main looper (the clock going on) until the condition holds or 30 s pass. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // 1500 rounds of 20 ms looper time plus 20 ms of sleep. The final assertion evaluates the
        // condition once more, so a condition that becomes true after the last round still passes.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
