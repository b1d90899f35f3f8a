/*
 * Runs the help and guide web pages of the pairing flow under Robolectric, with a local
 * PairingCloudServer serving as both the API host and the help host. setUp resets
 * FastTimeUtils.lastTime, records every media source played, starts the server and starts the
 * app's SDK; tearDown destroys the opened pages and restores the statics. open chains pages: it
 * waits for the activity a page starts, checks its class, builds it and pauses the page below.
 * until pumps the main looper with the clock moving. The sound test also decodes the played wav as
 * a camera and waits for the bind token.
 */
package com.q360.fastconnect.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.q360.common.module.ApiPaths;
import com.q360.common.module.api.ConnectMode;
import com.q360.common.module.api.SupportMode;
import com.q360.common.module.api.bean.AllModeParams;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.api.bean.TokenInfo;
import com.q360.common.module.services.IBindPage;
import com.q360.common.module.ui.FCCommonActivity;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.FastConnectNavigator;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.logic.help.HelpClickListener;
import com.q360.fastconnect.api.model.ConfNetStep;
import com.q360.common.module.services.IConnectListener;
import com.q360.fastconnect.cloud.PairingCamera;
import com.q360.fastconnect.cloud.PairingCloudServer;
import com.q360.fastconnect.jsbridge.JsBridge;
import com.q360.fastconnect.ui.FCH5Activity;
import com.q360.fastconnect.ui.FCRouteJumpActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** C7: the help and guide pages of the pairing flow, from the host the setting names; C3: the guide page's connect by sound. */
@RunWith(RobolectricTestRunner.class)
public class H5InfoFragmentTest {
    /**
     * Started in setUp on a free port (0) and stopped in tearDown.
     */
    private PairingCloudServer pairing;
    /**
     * Captured at construction, before setUp runs initSDK, so tearDown can write it back.
     */
    private final com.qihoo.qiotlink.bean.QType type = com.qihoo.qiotlink.config.QilManagerConfig.getQType();
    /**
     * The static URLs are captured before setUp reconfigures them and written back in tearDown.
     */
    private final String guideUrl = ApiPaths.EndpointUrls.guideUrl, soundWaveUrl = ApiPaths.EndpointUrls.soundWaveUrl;
    /**
     * Set by the media info provider each time a MediaPlayer asks for a source, so the test can
     * see which file was played.
     */
    private final AtomicReference<org.robolectric.shadows.util.DataSource> played = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field last = com.qihoo.local.utils.FastTimeUtils.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, -1); // the taps of an earlier test were on another clock
        // Every source is reported as 1000 ms long with no preparation delay, so the shadow
        // MediaPlayer can prepare and play it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.set(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        pairing = new PairingCloudServer(0);
        pairing.start();
        // Both hosts point at the local server, which is why the loaded URLs start with
        // pairing.url().
        ApiPaths.EnvConfig.host = pairing.url();
        ApiPaths.EnvConfig.helpHost = pairing.url();
        // configure runs after host is set, so the endpoint URLs are built from it.
        ApiPaths.EndpointUrls.configure("cn", 0);
        // The privacy flag is stored before initSDK runs, and tearDown removes it again.
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        ((com.elneren.shixipc.CrashApplication) RuntimeEnvironment.getApplication()).initSDK();
    }

    @After
    public void tearDown() {
        // pages holds every controller that open built; ending their lifecycles here keeps them
        // from reacting during the next test.
        for (org.robolectric.android.controller.ActivityController<?> page : pages.values()) page.pause().stop().destroy(); // a guide page stops listening to the bridge
        // pages is static, so it must be emptied or the next test would pause stale pages.
        pages.clear();
        pairing.stop();
        ApiPaths.EnvConfig.host = null;
        ApiPaths.EnvConfig.helpHost = null;
        // The original URLs are restored before configure rebuilds them with the host cleared.
        ApiPaths.EndpointUrls.guideUrl = guideUrl;
        ApiPaths.EndpointUrls.soundWaveUrl = soundWaveUrl;
        ApiPaths.EndpointUrls.configure("cn", 0);
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").remove("privacy_is_ok");
        com.qihoo.qiotlink.config.QilManagerConfig.setQType(type); // the app's start sets its own
    }

    /** The help link under the phone's QR code opens the QR help page from the help host. */
    @Test
    public void qrHelpLinkOpensTheHelpPage() throws Exception {
        // wifiPage starts the QR-receive Wi-Fi page from a fresh host activity and returns it once
        // it has opened.
        Activity wifi = wifiPage(Robolectric.buildActivity(FragmentActivity.class).setup().get(), qrParams());
        ((TextView) wifi.findViewById(R.id.et_id)).setText("Home");
        wifi.findViewById(R.id.btn_next).performClick();
        // The tips link exists only after the next button, so the test waits for it.
        until(() -> wifi.findViewById(R.id.not_receive_sound_tips) != null);
        wifi.findViewById(R.id.not_receive_sound_tips).performClick();
        Activity help = open(wifi, FCH5Activity.class);
        String url = shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The pk parameter is empty because qrParams sets no product key.
        assertTrue(url, url.startsWith(pairing.url() + "/speaker/fastconnect/rd_QRfail.html?pk=&language="));
    }

    /**
     * Trying again from the solutions page opens the guide page of a product whose cloud
     * configuration puts sound first: its "connect" call
     * routes to the sound page, the sound carries the pairing code, the camera that hears it
     * reports in, and the device is handed on to bind.
     */
    @Test
    public void guidePageConnectsBySound() throws Exception {
        // The cloud returns this configuration for pk3; the later steps rely on it routing connect
        // to the sound page.
        pairing.addProduct(new JSONObject("{product_key:pk3,product_name:Bell,connect_method:wifi,extra:{wifi_config:{method:[6,8],freq:2}}}"));
        AtomicReference<String> token = new AtomicReference<>();
        // Only deviceConnectDone matters: it stores the token once the device is handed on to
        // bind.
        IConnectListener listener = new IConnectListener() {
            public void deviceConnectStart() { }
            public void deviceConnectError(int code, String message) { }
            public void deviceConnectDone(TokenInfo info, IBindPage page) { token.set(info.token); }
            public void bindPageFinished(int state) { }
        };
        // Removed in the finally block so the listener does not stay on the shared manager after
        // the test.
        QHFastConnectManager.getInstance().getScanDeviceApi().addDeviceConnectListener(listener);
        try {
            // the help link of a failed hotspot pairing (ODWifiFragment) opens the solutions page of the product
            Activity start = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            // The CONN_NET_ERROR step makes openHelpPage open the solutions page for pk3.
            new HelpClickListener(NetConfParams.getNetConfigParams("pk3", null), ConfNetStep.CONN_NET_ERROR).openHelpPage(start);
            Activity solutions = open(start, FCH5Activity.class);
            String help = shadowOf((WebView) solutions.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertTrue(help, help.startsWith(pairing.url() + "/speaker/fastconnect/rd_solutions.html?pk=pk3&language="));
            ViewGroup layer = solutions.findViewById(R.id.custom_layer);
            // The button in the custom layer arrives only after loading, so the test waits for a
            // child before clicking the first one.
            until(() -> layer.getChildCount() > 0);
            layer.getChildAt(0).performClick();
            Activity guide = open(solutions, FCH5Activity.class);
            String url = shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(pairing.url() + "/CMSstatus/superapp/guide/index.html#/guide?pk=pk3"));
            // the page's button calls the bridge from the WebView's own thread
            Thread page = new Thread(() -> ((JsBridge) shadowOf((WebView) guide.findViewById(R.id.web_view))
                    .getJavascriptInterface("FcJsBridge")).callNative("{\"method\":\"connectDeviceByPk\"}"));
            // Started and then joined, so callNative runs off the main thread and is done before
            // the next step.
            page.start();
            page.join();
            // connectDeviceByPk goes through FCRouteJumpActivity before the Wi-Fi page opens.
            Activity route = open(guide, FCRouteJumpActivity.class);
            Activity wifi = open(route, FCCommonActivity.class);
            ((TextView) wifi.findViewById(R.id.et_id)).setText("Home");
            ((TextView) wifi.findViewById(R.id.et_pw)).setText("12345678");
            wifi.findViewById(R.id.btn_next).performClick();
            // The sound button appears only after next is pressed.
            until(() -> wifi.findViewById(R.id.iv_sound_click) != null);
            wifi.findViewById(R.id.iv_sound_click).performClick();
            // the phone plays the sound file the sender wrote; the camera hears it
            String wav = new java.io.File(com.q360.voice.base.common.utils.FileUtils2.getRootFileDir(RuntimeEnvironment.getApplication()), "fc_soundbird.wav").getPath();
            // Waits until a MediaPlayer has been given this exact file.
            until(() -> org.robolectric.shadows.util.DataSource.toDataSource(wav).equals(played.get()));
            // PairingCamera decodes the wav for pk3 and device 3000000000003 and reports to the
            // cloud; hear must return true.
            assertTrue(new PairingCamera(pairing, "pk3", "3000000000003").hear(new java.io.File(wav)));
            until(() -> wifi.findViewById(R.id.btn_container).isShown());
            // The user confirms the prompt that appears once the button container is shown.
            wifi.findViewById(R.id.btn_receive_success).performClick();
            until(() -> token.get() != null);
            // The token must begin with the product key and device name, separated by slashes.
            assertTrue(token.get(), token.get().startsWith("pk3/3000000000003/"));
        } finally {
            // The listener is removed even when an assertion fails.
            QHFastConnectManager.getInstance().getScanDeviceApi().removeDeviceConnectListener(listener);
        }
    }

    /**
     * Wi-Fi connect mode with the QR-code receive method, freq 2 and no product key.
     */
    static AllModeParams qrParams() {
        NetConfParams params = new NetConfParams();
        params.setConnectMode(ConnectMode.WiFi);
        params.setMode(SupportMode.QR_CODE_RECEIVE);
        AllModeParams all = new AllModeParams();
        all.setWifi_freq(2);
        all.setNetConfParams(params);
        return all;
    }

    static Activity wifiPage(Activity from, AllModeParams params) throws Exception {
        // The navigator starts the page, and open collects and builds it.
        FastConnectNavigator.startSoundOrQrCodeWifi(from, params);
        return open(from, FCCommonActivity.class);
    }

    /**
     * Controllers of every page that open built, keyed by activity; the map is static, shared by
     * the tests and cleared in tearDown.
     */
    private static final java.util.Map<Activity, org.robolectric.android.controller.ActivityController<?>> pages = new java.util.HashMap<>();

    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity consumes the intent, so each started page is taken only once.
        until(() -> {
            next.set(shadowOf(from).getNextStartedActivity());
            return next.get() != null;
        });
        // Fails if the page started some other activity.
        assertEquals(type.getName(), next.get().getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> page = Robolectric.buildActivity(type, next.get()).setup();
        // Pausing the page below it mirrors that page leaving the front.
        if (pages.containsKey(from)) pages.get(from).pause(); // the page below is no longer in front
        pages.put(page.get(), page);
        // until with a condition that never holds runs all 100 rounds, 10 s of looper time and
        // about 3 s real, so the new page can finish its loading work.
        until(() -> false);
        return page.get();
    }

    /** Runs the main looper, the clock going on, until the condition holds or 3 s pass. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Each round moves the looper clock 100 ms and sleeps 30 ms. When the rounds run out it
        // returns quietly and leaves the caller's next step to fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }
}
