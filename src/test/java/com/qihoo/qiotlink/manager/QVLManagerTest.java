/*
 * Exercises QVLManager and QVSSDKManager against a local IotCloudServer, from a recording timeline
 * through a live session to talk and recording download. Setup registers device pk1/dn1, points
 * DeviceHelper at the server's host, initialises QilManager, waits for QHVCNet's local server, and
 * logs in and binds the device. Each asynchronous call goes through QilManagerTest.await, which
 * hands the test an AtomicReference and returns the value a callback sets. Every listener
 * therefore turns success and failure into one result the test can assert on.
 */
package com.qihoo.qiotlink.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.qihoo.iot.qvideosurveillance.QVSPlayCallbackAdapter;
import com.qihoo.iot.qvideosurveillance.QVSRTCCallback;
import com.qihoo.iot.qvideosurveillance.qhvc.QHVCSdkValue;
import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;
import com.qihoo.qiotlink.bean.RecordTime;
import com.qihoo.qiotlink.callback.OnQVLDownloadListener;
import com.qihoo.qiotlink.callback.OnQVLTimelinesListener;
import com.qihoo.qiotlink.config.QIotLinkInitConfig;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.qvideosurveillance.api.AudioParamLocal;
import com.qihoo.qiotlink.stub.IotCloudServer;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;
import com.qihoo.videocloud.api.QHVCNet;
import com.qihoo.videocloud.godsees.QHVCGodSeesRecordTimeline;
import com.qihoo.videocloud.godsees.QHVCNetGodSeesDownloadRecordFileStatus;
import com.qihoo.videocloud.view.QHVCTextureView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QVLManagerTest {
    private IotCloudServer cloud;
    private final Application app = RuntimeEnvironment.getApplication();

    /** The SDK started as the app starts it, logged in, with pk1/dn1 bound. */
    @Before
    public void setUp() throws Exception {
        // The server holds one device, pk1/dn1 named "Door", which every test uses.
        cloud = new IotCloudServer(0);
        cloud.addDevice("pk1", "dn1", "Door");
        DeviceHelper.HOST = cloud.getHost();
        // Clears any token left in the shared config before init.
        QilManagerConfig.setTOKEN("");
        QilManager.getInstance().init(app, new QIotLinkInitConfig.Builder().setAppKey("key").setAppSecret("secret").build());
        // The local server starts in the background. A helper thread spins on Thread.yield until
        // it runs, then completes the await.
        QilManagerTest.await(started -> new Thread(() -> {
            while (!QHVCNet.isStartLocalServer()) {
                Thread.yield();
            }
            started.set(true);
        }).start());
        QilManagerTest.loginAndBind(QilManager.getInstance(), "dn1");
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void timelineComesBackForTheAskedDay() throws Exception {
        long day = 24 * 3600 * 1000L;
        // Integer division gives whole days since the epoch, and minus one times day gives the
        // previous UTC midnight. For example, at 1.5 days past the epoch (129,600,000 ms) begin is
        // 0 and the end is 86,399,999.
        long begin = (System.currentTimeMillis() / day - 1) * day;
        Object[] got = QilManagerTest.<Object[]>await(ref -> QVLManager.getInstance().getGodSeesRecordTimeline(app,
                "pk1", "dn1", 1, "timeline-1", begin, begin + day - 1, new OnQVLTimelinesListener() {
                    public void onFail(String deviceId, int errorCode, String errorMsg, Throwable throwable) {
                        ref.set(new Object[]{errorCode + " " + errorMsg});
                    }

                    public void onGetRecordTimelines(String deviceId, ArrayList<RecordTime> times, QHVCGodSeesRecordTimeline[] timelines) {
                        ref.set(new Object[]{times, timelines});
                    }
                }));
        // Failure stores a one-element array with the error text, so a length of 2 means success;
        // otherwise the message shows the error.
        assertTrue(String.valueOf(got[0]), got.length == 2);
        ArrayList<RecordTime> times = (ArrayList<RecordTime>) got[0];
        // The whole asked day comes back as a single record whose duration is day minus 1 ms.
        assertEquals(1, times.size());
        assertEquals(begin, times.get(0).getStartTime());
        assertEquals(begin + day - 1, times.get(0).getEndTime());
        assertEquals(day - 1, ((QHVCGodSeesRecordTimeline[]) got[1])[0].getDurationMS());
        QVSSDKManager.getInstance().destorySession("timeline-1");
    }

    /**
     * Set by openLive's onSuccess and used by the download test as its session value.
     */
    private QHVCSdkValue opened;

    /**
     * Opens a LIVE session rendering into a new texture view. The await ends with the session id
     * when the player is prepared, or with "fail code msg", while onSuccess only keeps the value.
     */
    private String openLive(String sid, Map<String, Object> options) throws Exception {
        return QilManagerTest.<String>await(ref -> QVSSDKManager.getInstance().createSession(app, "pk1", "dn1",
                sid, SessionType.LIVE, new QHVCTextureView(app), options, new QVSPlayCallbackAdapter() {
                    @Override
                    public void onFail(String sessionId, int code, String msg, Throwable throwable) {
                        ref.set("fail " + code + " " + msg);
                    }

                    @Override
                    public void onSuccess(String sessionId, IQHVCPlayerAdvanced player, QHVCSdkValue value) {
                        opened = value;
                    }

                    @Override
                    public void onPlayerPrepared(String sessionId, IQHVCPlayerAdvanced player) {
                        ref.set(sessionId);
                    }
                }));
    }

    @Test
    public void liveSessionOpensAndPlayerGetsReady() throws Exception {
        Map<String, Object> options = new HashMap<>();
        assertEquals("live-1", openLive("live-1", options));
        // createSession writes its player options into the passed map, and a live session gets
        // play mode 6.
        assertEquals(6, options.get("com.qihoo.videocloud.QHVCPlayer.playMode"));
        QVSSDKManager.getInstance().destorySession("live-1");
    }

    @Test
    public void talkStartsAndStopsInALiveSession() throws Exception {
        assertEquals("live-2", openLive("live-2", new HashMap<>()));
        AudioParamLocal in = new AudioParamLocal(3, 8000, 16, 1), out = new AudioParamLocal(5, 16000, 16, 1);
        // Start and stop each finish through talk(), so a failure shows up as a mismatched string.
        assertEquals("started live-2", QilManagerTest.<String>await(ref ->
                QVSSDKManager.getInstance().startRTC("live-2", in, out, talk(ref))));
        assertEquals("stopped live-2", QilManagerTest.<String>await(ref ->
                QVSSDKManager.getInstance().stopRTC("live-2", talk(ref))));
        QVSSDKManager.getInstance().destorySession("live-2");
    }

    @Test
    public void recordingOfASpanDownloadsToFile() throws Exception {
        assertEquals("live-3", openLive("live-3", new HashMap<>()));
        File file = new File(app.getCacheDir(), "span.mp4");
        long now = System.currentTimeMillis(); // a span of the last minute, which the card holds
        // The window runs from 61 s to 1 s before now, 60 s of recording. Completion and failure
        // both end the await with their error code, and 0 means success.
        int err = QilManagerTest.<Integer>await(ref -> QVLManager.getInstance().downloadRecordVideo(opened, "dl-1",
                now - 61000L, now - 1000L, file.getPath(), null, new OnQVLDownloadListener() {
                    public void onSuccess() {
                    }

                    public void onRecordFileDownloadComplete(String name, int errorCode, QHVCNetGodSeesDownloadRecordFileStatus status) {
                        ref.set(errorCode);
                    }

                    public void onFailed(int errorCode, String msg) {
                        ref.set(errorCode);
                    }

                    public void onRecordFileDownloadProgress(String name, QHVCNetGodSeesDownloadRecordFileStatus status) {
                    }

                    public void onUserRequestDeviceStop(String deviceId, int errorCode, String errorMsg) {
                    }
                }));
        assertEquals(0, err);
        // A non-empty file shows that data was written, beyond a zero result.
        assertTrue(file.length() > 0);
        QVSSDKManager.getInstance().destorySession("live-3");
    }

    /**
     * Maps the four talk outcomes to strings, and "stop fail" keeps only the code.
     */
    private static QVSRTCCallback talk(AtomicReference<String> ref) {
        return new QVSRTCCallback() {
            public void onStartSuccess(String sessionId) {
                ref.set("started " + sessionId);
            }

            public void onRTCFail(String sessionId, int code, String msg) {
                ref.set("fail " + code + " " + msg);
            }

            public void onStopSuccess(String sessionId) {
                ref.set("stopped " + sessionId);
            }

            public void onStopFail(String sessionId, int code, String msg) {
                ref.set("stop fail " + code);
            }
        };
    }
}
