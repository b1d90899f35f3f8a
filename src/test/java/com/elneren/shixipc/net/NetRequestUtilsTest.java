/*
 * Runs the network helpers against a local backend stub. It covers the SIM-card whitelist check
 * for cameras and the URL rewriting that sends requests to that backend. start() points the app at
 * the stub through the shixipc.backend system property before each test, and stop() clears the
 * property so no later test resolves to a stopped server.
 */
package com.elneren.shixipc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.stub.AppBackendServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRequestUtilsTest {
    private AppBackendServer server;

    @Before
    public void start() throws Exception {
        server = new AppBackendServer(0, 25);
        System.setProperty("shixipc.backend", server.url());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("shixipc.backend");
    }

    /**
     * Polls up to 200 times, 20 ms apart (about 4 s), idling the main looper each time so that
     * callbacks posted to it run. If nothing has arrived by then, get(0) throws and the test
     * fails.
     */
    private static <T> T await(List<T> box) throws InterruptedException {
        for (int i = 0; i < 200 && box.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return box.get(0);
    }

    /**
     * Every camera shares one product key. A null iccid describes a camera with no SIM card.
     */
    private static QHCameraModel camera(String dn, String iccid) {
        QHCameraModel model = new QHCameraModel();
        model.setProduct_key("8fb93c76dfda");
        model.setDevice_name(dn);
        model.setIccid(iccid);
        return model;
    }

    @Test
    public void whiteListPassesCamerasWithoutSimCardAndOnlyListedCards() throws Exception {
        List<Boolean> wifi = new ArrayList<>();
        // A camera without an ICCID passes without being on any list.
        NetRequestUtils.queryIccidWhiteList(camera("1000000000009", null), wifi::add);
        assertTrue(await(wifi));

        List<Boolean> unlisted = new ArrayList<>();
        NetRequestUtils.queryIccidWhiteList(camera("1000000000002", "89860000000000000001"), unlisted::add);
        assertFalse(await(unlisted));

        // The same card that was just refused must pass once the stub allows it.
        server.allowIccid("89860000000000000001");
        List<Boolean> listed = new ArrayList<>();
        NetRequestUtils.queryIccidWhiteList(camera("1000000000002", "89860000000000000001"), listed::add);
        assertTrue(await(listed));
    }

    @Test
    public void requestsGoToTheBackendWhateverHostTheUrlNames() {
        // A full URL keeps its path but loses its host. A bare path is prefixed with the backend's
        // URL.
        assertEquals(server.url() + "/ap-link/qipc/nbsw/AppVersion.json",
                MyHttpUtils.toBackend("https://www.update-server.example/ap-link/qipc/nbsw/AppVersion.json"));
        assertEquals(server.url() + "/v1/sim/info?iccid=1", MyHttpUtils.toBackend("/v1/sim/info?iccid=1"));
    }
}
