/*
 * Gives each activity test a local app backend server and one current camera, and on demand logs
 * into a local IoT cloud server and binds that camera there. startBackend runs before each test
 * and stopBackend after it, so the system property, the static camera list and both servers are
 * reset for every test. Replies reach their callbacks through the main looper, so each wait calls
 * settle until a callback has recorded a result.
 */
package com.elneren.shixipc.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.elneren.shixipc.BuildConfig;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.stub.AppBackendServer;
import com.elneren.shixipc.system.SystemValue;

import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.manager.DeviceHelper;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import com.qihoo.qiotlink.stub.IotCloudServer;

import java.util.ArrayList;

import okhttp3.Request;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** The app backend stand-in on this machine (and the IoT cloud one when asked), and a camera the user is on. */
public abstract class AppBackendTestBase {
    protected AppBackendServer backend;
    protected IotCloudServer cloud;

    @Before
    public void startBackend() throws Exception {
        backend = new AppBackendServer(0, BuildConfig.VERSION_CODE);
        // Publishes the server's URL under shixipc.backend; stopBackend clears it so a later test
        // never sees a stopped server's address.
        System.setProperty("shixipc.backend", backend.url());
        QHCameraModel camera = new QHCameraModel();
        camera.setProduct_key("a71b949521f7");
        camera.setDevice_name("1000000000001");
        camera.setDevice_title("Door");
        // SystemValue holds static state that outlives a test, so the list is cleared before the
        // camera is added, leaving it as both the only entry and the current one.
        SystemValue.qhCameraModelNow = camera;
        SystemValue.qhCameraList.clear();
        SystemValue.qhCameraList.add(camera);
    }

    /** Logs into the IoT cloud stand-in, where the camera is bound to the user. */
    protected void loginToIotCloud() throws Exception {
        cloud = new IotCloudServer(0);
        cloud.addDevice("a71b949521f7", "1000000000001", "Door");
        // Points the IoT library at the local cloud server and configures the manager before the
        // login call is made.
        DeviceHelper.HOST = cloud.getHost();
        QilManagerConfig.setContext(RuntimeEnvironment.getApplication());
        QilManagerConfig.setAppKey("key");
        QilManagerConfig.setAppSecret("secret");
        QilManagerConfig.setTOKEN("");
        List<String> sid = new ArrayList<>();
        QilManager.getInstance().loginGetSidWithQTModeCompletionCallback("q1", "t1", new GetSidCallBack() {
            public void onSuccess(String s, String token, String alias) {
                sid.add(s);
            }

            public void onError(String error) {
            }
        });
        while (sid.isEmpty()) settle();
        // Binding starts only after the login's onSuccess has recorded a sid, which the loop above
        // polls the main looper for.
        BindMessageParameter bind = new BindMessageParameter();
        bind.setProduct_key("a71b949521f7");
        bind.setDevice_name("1000000000001");
        List<String> bound = new ArrayList<>();
        QilManager.getInstance().bindDeviceWithProductKey(bind, new MyCallBack() {
            public void onLoadingBefore(Request request) {
            }

            public void onFailure(Request request, Exception e) {
            }

            public void onSuccess(String result) {
                bound.add(result);
            }

            public void onError(String error) {
            }
        });
        while (bound.isEmpty()) settle();
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("shixipc.backend");
        // cloud is only set when loginToIotCloud ran during the test.
        if (cloud != null) cloud.stop();
    }

    /** Lets the replies come back to the main thread. */
    public static void settle() throws InterruptedException {
        // Each pass drains queued main-looper tasks, then sleeps 10 ms so replies from server
        // threads can arrive; 100 passes make every call take at least a second.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The view must exist and be a TextView, or the cast or the call throws.
     */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
