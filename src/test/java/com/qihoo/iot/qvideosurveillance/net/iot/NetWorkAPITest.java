/*
 * Exercises NetWorkAPI's code book and video cloud licence requests against an IotCloudServer stub
 * that holds one device, pk1/dn1. Before any request, setUp points the SDK at the stub through the
 * qvs.host property, sets the app id, initialises QVSsdk and sets the QT auth mode with q1/t1.
 * Each callback puts either the parsed model or a "code message" string into a one-slot queue.
 * Each test drains that queue with a ten-second poll after every request.
 */
package com.qihoo.iot.qvideosurveillance.net.iot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.qihoo.iot.qvideosurveillance.QVSError;
import com.qihoo.iot.qvideosurveillance.QVSsdk;
import com.qihoo.iot.qvideosurveillance.net.iot.model.CodeBookModel;
import com.qihoo.iot.qvideosurveillance.net.iot.model.VCloudModel;
import com.qihoo.iot.qvideosurveillance.net.iot.response.APICallback;
import com.qihoo.iot.qvideosurveillance.net.iot.response.BaseDataModel;
import com.qihoo.qiotlink.config.QHVCConfig;
import com.qihoo.qiotlink.stub.IotCloudServer;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetWorkAPITest {
    private IotCloudServer cloud;
    /**
     * Capacity one: add throws IllegalStateException if a second result arrives before the first
     * has been taken.
     */
    private final BlockingQueue<Object> got = new ArrayBlockingQueue<>(1);

    @Before
    public void setUp() throws Exception {
        cloud = new IotCloudServer(0);
        cloud.addDevice("pk1", "dn1", "Door");
        System.setProperty("qvs.host", cloud.getHost());
        QHVCConfig.setAppId("app1");
        QVSsdk.init(RuntimeEnvironment.getApplication(), "key", "secret");
        new QVSsdk.Builder().settingQtAuthMode("q1", "t1");
    }

    @After
    public void tearDown() {
        cloud.stop();
        // The property is cleared so that later tests do not reach this stopped stub.
        System.clearProperty("qvs.host");
    }

    private <T extends BaseDataModel> APICallback<T> callback() {
        return new APICallback<T>() {
            @Override public void onSuccess(T data) { got.add(data); }
            // Errors are flattened to the code, a space and the message, the form the tests
            // compare against.
            @Override public void onError(int code, String msg, Throwable throwable) { got.add(code + " " + msg); }
        };
    }

    /** The code book and the video cloud licence of a device come back parsed. */
    @Test
    public void codeBookAndVCloudInfoOfADevice() throws Exception {
        NetWorkAPI.getInstance().getCodeBook("pk1", "dn1", callback());
        // poll returns null if nothing arrives within ten seconds, and the getter calls that
        // follow then fail the test.
        CodeBookModel book = (CodeBookModel) got.poll(10, TimeUnit.SECONDS);
        assertEquals(60, book.getInterval());
        assertEquals(1, book.getIndexArray()[0]);
        assertEquals(32, book.getKeyArray()[0].length());

        NetWorkAPI.getInstance().getVCloudInfo("pk1", "dn1", callback());
        VCloudModel info = (VCloudModel) got.poll(10, TimeUnit.SECONDS);
        assertEquals("dn1", info.getVcloud_sn());
        assertNotNull(Long.valueOf(info.getVcloud_auth_time()));
    }

    /** The cloud's errno and message reach the callback; no server gives the client's I/O error. */
    @Test
    public void errorsReachTheCallback() throws Exception {
        // Only dn1 was added to the stub, so nodev draws the cloud's errno and message.
        NetWorkAPI.getInstance().getVCloudInfo("pk1", "nodev", callback());
        assertEquals("101002 no such device", got.poll(10, TimeUnit.SECONDS));
        // With the stub stopped, the next request fails in the client itself and is reported as
        // -3.
        cloud.stop();
        NetWorkAPI.getInstance().getCodeBook("pk1", "dn1", callback());
        assertEquals("-3 send request data io exception", got.poll(10, TimeUnit.SECONDS));
    }

    /** Asked before the SDK has its app key, the code book reports the init error to the callback. */
    @Test
    public void codeBookBeforeInitReachesTheCallback() throws Exception {
        // Re-initialising with an empty key and secret leaves the SDK without an app key before
        // the request is made.
        QVSsdk.init(RuntimeEnvironment.getApplication(), "", "");
        NetWorkAPI.getInstance().getCodeBook("pk1", "dn1", callback());
        assertEquals(QVSError.INIT.code() + " " + QVSError.INIT.msg(), got.poll(10, TimeUnit.SECONDS));
    }
}
