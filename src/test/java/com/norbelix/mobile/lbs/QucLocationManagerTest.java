/*
 * Tests the location library against an in-process AccountServer. A single request built from
 * shadowed Wi-Fi scan results and an LTE cell must return the coordinates of the known access
 * point. The offline hotspot table must forget a deleted entry. The first test redirects
 * UserCenterRpc through a system property, and in finally it releases the manager, stops the
 * server and clears the property so later tests are unaffected.
 */
package com.norbelix.mobile.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.norbelix.mobile.lbs.location.IQHLocationListener;
import com.norbelix.mobile.lbs.location.LocationManager;
import com.norbelix.mobile.lbs.location.QHLocation;
import com.norbelix.mobile.lbs.location.QHLocationClientOption;
import com.norbelix.mobile.lbs.location.offline.HotspotAp;
import com.norbelix.mobile.lbs.location.offline.HotspotApDao;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.UserCenterRpc;
import com.qihoo360.accounts.server.AccountServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class QucLocationManagerTest {

    /**
     * One request: the scanned access points and the serving cell go to the lookup (the account
     * server), which places the phone at the strongest access point it knows.
     */
    @Test
    public void requestReturnsTheFixOfTheSeenAccessPoint() throws Exception {
        AccountServer server = new AccountServer(0);
        // Set before any client initialisation so the requests below go to the local server;
        // cleared in finally.
        System.setProperty(UserCenterRpc.SERVER_PROPERTY, server.url());
        LocationManager manager = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            ClientAuthKey.initialize(app, "test_product", "test_key");
            QucLocationManager.init(app);
            // The first bssid is registered in upper case while the scan reports it in lower case,
            // so the lookup must match regardless of case.
            server.addHotspot("00:1A:2B:3C:4D:5E", 39.9042, 116.4074);
            server.addHotspot("00:1a:2b:3c:4d:60", 31.2304, 121.4737);
            // Levels are in dBm. 61 is strongest at -40 but unknown to the server, 5e at -48 is
            // the strongest known one, and 60 at -80 is weaker, so the expected fix is 5e's
            // 39.9042, 116.4074.
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                    .setScanResults(Arrays.asList(ap("00:1a:2b:3c:4d:5e", -48), ap("00:1a:2b:3c:4d:60", -80),
                            ap("00:1a:2b:3c:4d:61", -40)));
            // One registered LTE cell is reported alongside the scan results.
            shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(
                    Arrays.asList(CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(
                            CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setTac(4352)
                                    .setCi(84627201).build()).build()));

            final QHLocation[] fix = new QHLocation[1];
            QHLocationClientOption option = new QHLocationClientOption();
            // The test expects exactly one fix with a scan span of -1.
            option.setScanSpan(-1);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(10)); // a phone that has been up a while
            manager = LocationManager.makeInstance(app);
            manager.requestLocationUpdates(option, new IQHLocationListener() {
                @Override public void onReceiveLocation(QHLocation location) { fix[0] = location; }
                @Override public void onReceiveCompass(float azimuth) { }
                @Override public void onProviderStatusChanged(String provider, int status) { }
                @Override public void onProviderServiceChanged(String provider, boolean on) { }
                @Override public void onGpsSatelliteStatusChanged(int satelliteCount) { }
                @Override public void onLocationError(int errDetail) { }
            }, Looper.getMainLooper());
            // Polls up to 1000 rounds of 10 ms looper time plus a 10 ms sleep, about 10 s in all.
            // The listener is tied to the main looper, so it can only fire while that looper is
            // idled.
            for (int i = 0; i < 1000 && fix[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            assertNotNull(fix[0]);
            assertEquals(39.9042, fix[0].getLatitude(), 1e-6);
            assertEquals(116.4074, fix[0].getLongitude(), 1e-6);
        } finally {
            // destory runs only if makeInstance returned. The server stops and the property is
            // cleared even when an assertion fails.
            if (manager != null) manager.destory();
            server.stop();
            System.clearProperty(UserCenterRpc.SERVER_PROPERTY);
        }
    }

    /** An access point deleted from the offline table is not found again by its bssid. */
    @Test
    public void deletedAccessPointIsGoneFromTheOfflineTable() {
        // The same open dao handles insert, lookup by bssid and delete, and it is closed at the
        // end.
        HotspotApDao dao = new HotspotApDao();
        dao.open(RuntimeEnvironment.getApplication());
        HotspotAp ap = new HotspotAp();
        ap.setBssid("00:1a:2b:3c:4d:5e");
        dao.insert(ap);
        assertNotNull(dao.getByKey("00:1a:2b:3c:4d:5e"));
        dao.delete(ap);
        assertNull(dao.getByKey("00:1a:2b:3c:4d:5e"));
        dao.close();
    }

    /**
     * Builds a scan result with only the bssid, an ssid derived from the level, and the level set.
     * Levels nearer zero are stronger.
     */
    private static ScanResult ap(String bssid, int level) {
        ScanResult r = new ScanResult();
        r.BSSID = bssid;
        r.SSID = "net" + level;
        r.level = level;
        return r;
    }
}
