/*
 * Drives the Wi-Fi page of the QR pairing flow in Robolectric against a local PairingCloudServer.
 * Each test opens the page with wifiPage and qrParams from H5InfoFragmentTest, types into its
 * fields, clicks, and waits with until for the state it asserts. setUp starts the server, points
 * ApiPaths at it, records privacy as accepted and initialises the SDK. tearDown undoes each of
 * these, so static state does not carry into the next test.
 */
package com.q360.fastconnect.ui.fragment;

import static com.q360.fastconnect.ui.fragment.H5InfoFragmentTest.qrParams;
import static com.q360.fastconnect.ui.fragment.H5InfoFragmentTest.until;
import static com.q360.fastconnect.ui.fragment.H5InfoFragmentTest.wifiPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.ApiPaths;
import com.q360.fastconnect.R;
import com.q360.fastconnect.cloud.PairingCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The Wi-Fi page of the QR pairing: its input rule and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class SoundOrQRCodeWifiFragmentTest {
    /**
     * Replaced inside cloudAwayThenCameraSilent when the cloud comes back, so tearDown stops
     * whichever server is current.
     */
    private PairingCloudServer pairing;
    /**
     * Read when JUnit builds the test instance, before setUp runs, and put back in tearDown.
     */
    private final com.qihoo.qiotlink.bean.QType type = com.qihoo.qiotlink.config.QilManagerConfig.getQType();

    @Before
    public void setUp() throws Exception {
        // lastTime is static, so its value carries over between tests in one run; it is reset here
        // before each test.
        java.lang.reflect.Field last = com.qihoo.local.utils.FastTimeUtils.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, -1); // the taps of an earlier test were on another clock
        pairing = new PairingCloudServer(0);
        pairing.start();
        // The URL is read after start, so the host names the running server.
        ApiPaths.EnvConfig.host = pairing.url();
        ApiPaths.EndpointUrls.configure("cn", 0);
        // Privacy is recorded as accepted before initSDK runs; tearDown removes the key again.
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        ((com.elneren.shixipc.CrashApplication) RuntimeEnvironment.getApplication()).initSDK();
    }

    @After
    public void tearDown() {
        pairing.stop();
        ApiPaths.EnvConfig.host = null;
        ApiPaths.EndpointUrls.configure("cn", 0);
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").remove("privacy_is_ok");
        com.qihoo.qiotlink.config.QilManagerConfig.setQType(type); // the app's start sets its own
    }

    /** A password of 1 to 7 characters is no WPA passphrase: the page stays at the input. */
    @Test
    public void shortPasswordStaysAtInput() throws Exception {
        Activity wifi = wifiPage(Robolectric.buildActivity(FragmentActivity.class).setup().get(), qrParams());
        ((TextView) wifi.findViewById(R.id.et_id)).setText("Home");
        ((TextView) wifi.findViewById(R.id.et_pw)).setText("1234567");
        // The name is four characters and the password seven, one short of the eight the page asks
        // for.
        wifi.findViewById(R.id.btn_next).performClick();
        // The condition never holds, so it cannot end the wait early; the checks below run only
        // after until has finished waiting.
        until(() -> false);
        assertTrue(wifi.findViewById(R.id.input_container).isShown());
        // iv_qr is null because the QR page's views never joined this activity's hierarchy.
        assertEquals(null, wifi.findViewById(R.id.iv_qr));
    }

    /**
     * No pairing code when the cloud is away: the QR page shows its error and, tapped once the
     * cloud answers, the code; a camera that never reports in ends the pairing after 3 minutes.
     */
    @Test
    public void cloudAwayThenCameraSilent() throws Exception {
        // The server is stopped before the page opens, so the request for a pairing code cannot
        // reach it. Only the network name is typed, with no password.
        pairing.stop();
        Activity wifi = wifiPage(Robolectric.buildActivity(FragmentActivity.class).setup().get(), qrParams());
        ((TextView) wifi.findViewById(R.id.et_id)).setText("Home");
        wifi.findViewById(R.id.btn_next).performClick();
        until(() -> wifi.findViewById(R.id.iv_qr_error) != null && wifi.findViewById(R.id.iv_qr_error).isShown());
        assertTrue(wifi.findViewById(R.id.iv_qr_error).isShown());
        // The button for going on after scanning stays disabled while no code is shown.
        assertFalse(wifi.findViewById(R.id.btn_receive_success).isEnabled());

        // A new server is started and host and endpoints are set again, the same steps as setUp.
        // Tapping the error image below then asks for the code again.
        pairing = new PairingCloudServer(0);
        pairing.start();
        ApiPaths.EnvConfig.host = pairing.url();
        ApiPaths.EndpointUrls.configure("cn", 0);
        wifi.findViewById(R.id.iv_qr_error).performClick();
        until(() -> wifi.findViewById(R.id.btn_receive_success).isEnabled());
        // A BitmapDrawable in iv_qr shows that the code was drawn as an image.
        assertTrue(((ImageView) wifi.findViewById(R.id.iv_qr)).getDrawable() instanceof BitmapDrawable);

        wifi.findViewById(R.id.btn_receive_success).performClick();
        until(() -> false);
        // Moves the main looper's clock on by 3 minutes at once, so delayed work due within that
        // time runs without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        until(() -> wifi.findViewById(R.id.fail_container).isShown());
        // The error line is the bind-error string filled with 101002, the code this page shows
        // when the camera never reports in.
        assertEquals(wifi.getString(R.string.module_home_bind_error, 101002), ((TextView) wifi.findViewById(R.id.tv_bind_error_code)).getText().toString());
        assertEquals(View.GONE, wifi.findViewById(R.id.next_action_container).getVisibility());
        // Retry here finishes the activity instead of starting the pairing again.
        wifi.findViewById(R.id.btn_retry_bind).performClick();
        assertTrue(wifi.isFinishing());
    }

    /**
     * A camera without 5 GHz and a network seen only on 5 GHz: the page warns, and allowing it
     * goes on to the pairing code.
     */
    @Test
    public void only5GHzNetworkWarnsThenSends() throws Exception {
        // the SDK keeps the Wi-Fi managers of the application it met first (Robolectric makes one per test)
        new com.q360.common.module.wifi.WifiHelper(RuntimeEnvironment.getApplication());
        android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE);
        // The only network is Home at 5180 MHz, a 5 GHz frequency, so the typed name is seen only
        // on 5 GHz.
        shadowOf(wm).setScanResults(java.util.Arrays.asList(org.robolectric.shadows.ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 5180)));
        com.q360.common.module.api.bean.AllModeParams params = qrParams();
        // wifi_freq is set to 1 on the params; this sets up the camera side of the mismatch the
        // test checks.
        params.setWifi_freq(1);
        // The cast is needed to reach getSupportFragmentManager for the dialog lookup below.
        FragmentActivity wifi = (FragmentActivity) wifiPage(Robolectric.buildActivity(FragmentActivity.class).setup().get(), params);
        ((TextView) wifi.findViewById(R.id.et_id)).setText("Home");
        wifi.findViewById(R.id.btn_next).performClick();
        until(() -> wifi.getSupportFragmentManager().findFragmentByTag("24GTips_dialog") != null);
        androidx.fragment.app.DialogFragment tip = (androidx.fragment.app.DialogFragment) wifi.getSupportFragmentManager().findFragmentByTag("24GTips_dialog");
        java.util.ArrayList<View> allow = new java.util.ArrayList<>();
        // The dialog draws in its own window, so its buttons are searched in that window's decor
        // view by the text of the allow string.
        tip.getDialog().getWindow().getDecorView().findViewsWithText(allow, wifi.getString(R.string.fc_dialog_permission_allow), View.FIND_VIEWS_WITH_TEXT);
        allow.get(0).performClick();
        // The null check is needed because the QR page's views exist only after the page switches.
        until(() -> wifi.findViewById(R.id.btn_receive_success) != null && wifi.findViewById(R.id.btn_receive_success).isEnabled());
        assertTrue(((ImageView) wifi.findViewById(R.id.iv_qr)).getDrawable() instanceof BitmapDrawable);
    }
}
