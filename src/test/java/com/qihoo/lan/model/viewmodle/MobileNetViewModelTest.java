/*
 * Drives MobileNetViewModel against a PairingCloudServer stub through the binding of a
 * mobile-network camera. The model obtains a code, the device's state is queried by that code, the
 * camera is registered with a payload built from the code, and the state is queried again. setUp
 * points ApiPaths at the stub and initialises QHFastConnectManager with a parameter for the cn
 * region. tearDown stops the stub and clears the host. await turns each callback into a return
 * value by idling the main looper while it waits.
 */
package com.qihoo.lan.model.viewmodle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.q360.common.module.ApiPaths;
import com.q360.common.module.api.ITaskCallback;
import com.q360.common.module.api.bean.FCDeviceConResInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.sender.bean.FCSendNetInfo;
import com.q360.fastconnect.api.QFCConfig;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.FCParameter;
import com.q360.fastconnect.api.bean.RegionInfo;
import com.q360.fastconnect.cloud.PairingCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobileNetViewModelTest {
    private PairingCloudServer cloud;
    /**
     * JUnit creates a new test object for each test method, so each test gets a fresh model.
     */
    private final MobileNetViewModel model = new MobileNetViewModel();

    @Before
    public void setUp() throws Exception {
        cloud = new PairingCloudServer(0);
        cloud.start();
        ApiPaths.EnvConfig.host = cloud.url();
        ApiPaths.EndpointUrls.configure("cn", 0);
        final FCParameter parameter = new FCParameter();
        RegionInfo region = new RegionInfo();
        region.setRegion("cn");
        parameter.setRegionInfo(region);
        QFCConfig config = new QFCConfig.Builder().setAppKey("key").setAppSecret("secret").setAppName("NetCam")
                .setUserInfoProvider(() -> parameter).build();
        QHFastConnectManager.getInstance().initSDk(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() {
        cloud.stop();
        ApiPaths.EnvConfig.host = null;
    }

    /** Job: a 4G camera is bound by a cloud code passed through to it; it then reports online with a token. */
    @Test
    public void mobileNetworkBindingThroughTheCloud() throws Exception {
        String code = await(cb -> model.queryNetwork(cb));
        assertNotNull(code);
        FCDeviceConResInfo before = await(cb -> model.queryDeviceInfo(code, cb));
        assertEquals(0, before.getOnline().getStatus());

        // The payload is built from two empty strings and the code, then stamped with the current
        // time in seconds before it is serialised for registerDevice.
        FCSendNetInfo netInfo = ServiceHub.getDeviceService().buildSendNetInfo("", "", code);
        netInfo.setTimestamp(System.currentTimeMillis() / 1000);
        // The explicit type argument makes await return an Integer, and 0 is the registration
        // result the test expects.
        assertEquals(Integer.valueOf(0), MobileNetViewModelTest.<Integer>await(cb -> model.registerDevice("pk1", "1234567890123", GsonHelper.getInstance().toJson(netInfo), cb)));

        FCDeviceConResInfo after = await(cb -> model.queryDeviceInfo(code, cb));
        assertEquals(1, after.getOnline().getStatus());
        assertEquals("1234567890123", after.getOnline().getDn());
        assertNotNull(after.getOnline().getToken());
    }

    /** A code the cloud never issued fails with the cloud's error code and text. */
    @Test
    public void unknownCodeFails() throws Exception {
        // A two-slot array lets the anonymous callback store the code and text, which the test
        // reads after polling.
        final Object[] failure = new Object[2];
        model.queryDeviceInfo("NOPE00", new ITaskCallback<FCDeviceConResInfo>() {
            @Override public void success(FCDeviceConResInfo result) { }
            @Override public void failure(int errCode, String errDesc) { failure[0] = errCode; failure[1] = errDesc; }
        });
        // Up to 500 rounds of idling plus 10 ms of sleep, about 5 s, until failure has been
        // called.
        for (int i = 0; i < 500 && failure[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, failure[0]);
        assertEquals("unknown code", failure[1]);
    }

    /**
     * Wraps a view-model call that takes a callback, so that await can supply the callback itself.
     */
    private interface Call<T> {
        void run(ITaskCallback<T> callback);
    }

    /**
     * Returns the success value, or null when failure is reported or nothing arrives within 500
     * rounds. Callers cannot tell these cases apart, and their next assertion fails on null.
     */
    private static <T> T await(Call<T> call) throws Exception {
        final Object[] result = new Object[1];
        final boolean[] done = {false};
        call.run(new ITaskCallback<T>() {
            // done is set on either outcome so that the loop ends early; only success fills
            // result.
            @Override public void success(T value) { result[0] = value; done[0] = true; }
            @Override public void failure(int errCode, String errDesc) { done[0] = true; }
        });
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }
}
