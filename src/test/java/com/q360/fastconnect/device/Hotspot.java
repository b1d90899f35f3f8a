package com.q360.fastconnect.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.q360.common.module.ApiPaths;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.SocketParams;
import com.q360.fastconnect.api.utils.FCNetFetchConfigure;
import com.q360.fastconnect.cloud.PairingCloudServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * For the hotspot (AP) pairing jobs: the pairing cloud and a camera in hotspot mode on 127.0.0.1,
 * its product configured, the phone on its home Wi-Fi with the camera's network in range, and the
 * system joining the hotspot when the pairing SDK asks for it.
 */
public final class Hotspot {
    public static final String PK = "pkcam00001", DN = "1234567890124", SSID = "FC01-pkcam00001-0123";
    public final PairingCloudServer pairing;
    public final HotspotCamera camera;

    public Hotspot() throws Exception {
        this(new PairingCloudServer(0), 0);
        Application app = RuntimeEnvironment.getApplication();
        java.lang.reflect.Field last = com.qihoo.local.utils.FastTimeUtils.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        last.setLong(null, -1); // the taps of an earlier test were on another clock
        pairing.start();
        ApiPaths.EnvConfig.host = pairing.url();
        ApiPaths.EndpointUrls.configure("cn", 0);
        System.setProperty("cloudlogger.url", pairing.url() + "/log/upload");
        SocketParams port = new SocketParams();
        port.ip = "127.0.0.1";
        port.port = camera.port();
        QHFastConnectManager.getInstance().createBusinessStorage().saveOnceHotspotSocketConfig(port);
        // the pairing SDK starts with the app's SDKs once the privacy terms are agreed
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        ((com.elneren.shixipc.CrashApplication) app).initSDK();
        // the SDK starts once and keeps the Wi-Fi managers of the application it met first (Robolectric makes one per test)
        com.q360.common.module.wifi.WifiConnectManager.getInstance();
        new com.q360.common.module.wifi.WifiHelper(app);
        FCNetFetchConfigure.getInstance().fetchSdkConfiguration(true);
        for (int i = 0; i < 500 && FCNetFetchConfigure.getInstance().findDeviceConfInfo2FromCache(PK) == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The camera's product on the given pairing cloud, the camera in hotspot mode (its socket on this port, 0: any), and the phone near it. */
    public Hotspot(PairingCloudServer pairing, int port) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        this.pairing = pairing;
        // a Wi-Fi camera that pairs by sound first, else over its hotspot
        pairing.addProduct(new JSONObject().put("product_key", PK).put("product_name", "Cam").put("connect_method", "wifi").put("upload_log_flag", 1)
                .put("extra", new JSONObject().put("wifi_config", new JSONObject().put("method", new org.json.JSONArray().put(6).put(5)))));
        camera = new HotspotCamera(port, PK, DN, "boot ok\nwifi join failed: wrong password\n", pairing);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Home", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412),
                ShadowScanResult.newInstance(SSID, "00:11:22:33:44:66", "[ESS]", -40, 2437)));
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setFrequency(2412);
        // the phone's address on the camera's network; the SDK takes its .1 as the camera
        shadowOf(home).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(wifi).setConnectionInfo(home);
    }

    /** Does what the system does once the phone has joined the hotspot the SDK asked for. */
    public static void join() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(7));
        }
    }

    public void stop() throws Exception {
        camera.stop();
        pairing.stop();
        ApiPaths.EnvConfig.host = null;
        System.clearProperty("cloudlogger.url");
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").remove("privacy_is_ok");
    }
}
