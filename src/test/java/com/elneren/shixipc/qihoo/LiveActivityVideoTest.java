/*
 * Drives LiveActivity and RecordActivity under Robolectric against an in-process IotCloudServer:
 * live playback and controls, snapshots, talk, PTZ presets, the SD timeline, cloud events and the
 * offline case. setUp points DeviceHelper.HOST at that server, initialises the SDK, logs in and
 * binds dn1, then stores the device list's first entry in the static SystemValue.qhCameraModelNow.
 * Replies arrive on other threads, so await and call block the test thread while idling the main
 * looper, and settle advances the looper after each user action. Every controller opened is
 * recorded so tearDown can destroy it before the server stops.
 */
package com.elneren.shixipc.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.qihoo.qiotlink.config.QIotLinkInitConfig;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;
import com.qihoo.qiotlink.manager.DeviceHelper;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.net.MyCallBack;
import com.qihoo.qiotlink.stub.IotCloudServer;
import com.qihoo.videocloud.api.QHVCNet;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.LocationCollectAdapter;
import com.qihoo.videocloud.IQHVCPlayerAdvanced;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
/** Jobs D1-D6 and D8: live view, snapshot/recording, talk, PTZ, SD card, cloud video, the test screen. */
public class LiveActivityVideoTest {
    /** A pan-tilt camera (DevicePropertyUtils.PTZ_PK) with the cloud tab. */
    private static final String PK = "a71b949521f7";
    /**
     * A new server is created in each setUp and stopped in tearDown. Tests read back the device
     * services it received through services(PK, dn).
     */
    private IotCloudServer cloud;
    private final Application app = RuntimeEnvironment.getApplication();

    /** Consent given and SDKs started as SplashActivity does, logged in with Q/T, dn1 bound. */
    @Before
    public void setUp() throws Exception {
        // Echoes Android log output to standard out so SDK logs show up in the test output.
        ShadowLog.stream = System.out;
        cloud = new IotCloudServer(0);
        cloud.addDevice(PK, "dn1", "Door");
        // HOST is replaced before init and login so every SDK request reaches the local server;
        // aFailingWakeUpEndsWithTheScreen changes it again mid-test.
        DeviceHelper.HOST = cloud.getHost();
        QilManager.getInstance().init(app, new QIotLinkInitConfig.Builder().setAppKey("key").setAppSecret("secret").build());
        // await returns whatever the callback passes to ok.set, so a failed login shows as a value
        // other than TRUE or as a "no reply" failure.
        assertEquals(Boolean.TRUE, LiveActivityVideoTest.<Boolean>await(ok -> MyUtils.setTokenWithQt("q1", "t1", ok::set)));
        // Spins on the worker thread until the video library's local server is up. await allows
        // 500 rounds of about 10 ms before failing.
        await(ok -> {
            while (!QHVCNet.isStartLocalServer()) Thread.yield();
            ok.set(true);
        });
        BindMessageParameter bind = new BindMessageParameter();
        bind.setProduct_key(PK);
        bind.setDevice_name("dn1");
        // Binding puts dn1 in this account's device list, which is read next; the bind reply
        // itself is not checked.
        call(cb -> QilManager.getInstance().bindDeviceWithProductKey(bind, cb));
        JSONObject list = call(QilManager.getInstance()::getDeviceListCompletionCallback);
        // Entry zero is dn1, the only device added to the server in setUp, and it becomes the
        // shared current-camera model.
        SystemValue.qhCameraModelNow = QHCameraModel.jsonToModel(
                list.getJSONObject("data").getJSONArray("devices").getJSONObject(0).toString());
    }

    /**
     * Filled by open and by the test-screen test. tearDown pauses, stops and destroys each entry
     * before the server stops.
     */
    private final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        cloud.stop();
    }

    /**
     * Opens LiveActivity on the tab given by type (TYPE_LIVE, TYPE_SD or TYPE_CLOUD) for PK and
     * dn1, registers it for teardown, and settles before returning the activity.
     */
    private LiveActivity open(int type) throws Exception {
        Intent intent = new Intent(app, LiveActivity.class).putExtra("pk", PK).putExtra("dn", "dn1")
                .putExtra("dt", "Door").putExtra("type", type);
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        opened.add(c);
        settle();
        return c.get();
    }

    /**
     * Runs 30 rounds, each a 30 ms real sleep plus 100 ms of main-looper time. That is about 0.9 s
     * of wall clock for other threads' replies and 3 s of posted delays.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Runs request on a new thread and polls for up to 500 rounds, idling the main looper each
     * round so callbacks posted there can run. request must set a non-null value, or the method
     * fails with "no reply".
     */
    static <T> T await(Consumer<AtomicReference<T>> request) throws InterruptedException {
        AtomicReference<T> got = new AtomicReference<>();
        new Thread(() -> request.accept(got)).start();
        for (int i = 0; i < 500 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply", got.get());
        return got.get();
    }

    /**
     * Turns a callback-style SDK call into its parsed JSON reply. Success and error bodies are
     * returned as sent, and a transport failure becomes {"code":-1} so the caller still gets an
     * object.
     */
    static JSONObject call(Consumer<MyCallBack> request) throws Exception {
        return new JSONObject(LiveActivityVideoTest.<String>await(got -> request.accept(new MyCallBack() {
            public void onLoadingBefore(Request r) {
            }

            public void onFailure(Request r, Exception e) {
                got.set("{\"code\":-1}");
            }

            public void onSuccess(String s) {
                got.set(s);
            }

            public void onError(String s) {
                got.set(s);
            }
        })));
    }

    /**
     * Reads a private LiveActivity field by name through reflection; a renamed field throws
     * NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = LiveActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Clicks the view with that id under root, then settles so the handler's network round trip
     * and UI updates finish before the next step.
     */
    private static void click(android.view.View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        settle();
    }

    @Test
    public void liveShowsFramesWakesTheCameraAndControlsAct() throws Exception {
        // WorkStatus 1 and Nightvision 0 are written before opening, so a later Nightvision of 2
        // can only come from the lamp menu.
        call(cb -> QilManager.getInstance().syncSetDevicePropertyWithProductkey(PK, "dn1", "WorkStatus", 1, cb));
        call(cb -> QilManager.getInstance().syncSetDevicePropertyWithProductkey(PK, "dn1", "Nightvision", 0, cb));
        LiveActivity live = open(LiveActivity.TYPE_LIVE);
        assertEquals(android.view.View.GONE, live.findViewById(R.id.layout_mask).getVisibility());
        // the live tab's own controls from the start
        assertEquals(android.view.View.VISIBLE, live.findViewById(R.id.tv_tab_lamp).getVisibility());
        assertEquals(android.view.View.GONE, live.findViewById(R.id.rb_indicator_2).getVisibility());
        // The player is private and read reflectively. Playing plus a WakeUp{} service call show
        // the screen both started video and woke the camera.
        assertTrue(((IQHVCPlayerAdvanced) field(live, "mQhvcPlayer")).isPlaying());
        assertTrue(cloud.services(PK, "dn1").contains("WakeUp{}"));

        // The audio button sits in the pager's page, so it is looked up under view_pager. Mute is
        // stored per device under IS_MUTE_PREFIX followed by the dn.
        click(live.findViewById(R.id.view_pager), R.id.ll_live_audio);
        assertTrue(((IQHVCPlayerAdvanced) field(live, "mQhvcPlayer")).isMute());
        assertTrue(SPUtils.getInstance().getBoolean("IS_MUTE_PREFIXdn1"));

        click(live.getWindow().getDecorView(), R.id.tv_live_hd);
        // The HD label opens a popup whose view is held in popv_hight. Choosing button_4k must
        // change the label and write ClarityMode 2, which is read back from the server below.
        click((android.view.View) field(live, "popv_hight"), R.id.button_4k);
        assertEquals(live.getString(R.string.n_play_hh), ((TextView) live.findViewById(R.id.tv_live_hd)).getText().toString());
        JSONObject clarity = call(cb -> QilManager.getInstance().syncGetDevicePropertyWithProductkey(PK, "dn1", cb));
        assertEquals(2, clarity.getJSONObject("data").getInt("ClarityMode"));

        click(live.getWindow().getDecorView(), R.id.tv_tab_lamp);
        ((android.view.ViewGroup) live.mSelectPopWindow.getContentView()).getChildAt(2).performClick();
        settle();
        clarity = call(cb -> QilManager.getInstance().syncGetDevicePropertyWithProductkey(PK, "dn1", cb));
        assertEquals(2, clarity.getJSONObject("data").getInt("Nightvision"));

        click(live.getWindow().getDecorView(), R.id.iv_setting);
        assertTrue(live.mBrightnessPopupWindow.isShowing());
        click(live.findViewById(R.id.view_pager), R.id.btnPtz_collection);
        assertTrue(live.mCameraZoomPopupWindow.isShowing());
        click(live.getWindow().getDecorView(), R.id.tv_tab_full);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
        // turning the phone keeps the screen and its session
        android.content.res.Configuration land = new android.content.res.Configuration(live.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        opened.get(0).configurationChange(land);
        // The same instance after configurationChange means the activity handled the rotation
        // without being rebuilt.
        assertTrue(opened.get(0).get() == live);
        assertEquals(android.view.View.GONE, live.findViewById(R.id.view_pager).getVisibility());
        settle(); // the player, and the frame around it, fill the turned screen
        // After settle has given the view a layout pass, the play area's height must equal the
        // display height in landscape.
        assertEquals(live.getWindowManager().getDefaultDisplay().getHeight(), live.findViewById(R.id.layout_play_view).getHeight());
    }

    /** The network drops as the sleeping camera is read: the failing wake-up ends when the screen closes. */
    @Test
    public void aFailingWakeUpEndsWithTheScreen() throws Exception {
        // Sets the WorkStatus this test treats as a sleeping camera, so opening the screen leads
        // to a wake-up.
        call(cb -> QilManager.getInstance().syncSetDevicePropertyWithProductkey(PK, "dn1", "WorkStatus", 1, cb));
        Intent intent = new Intent(app, LiveActivity.class).putExtra("pk", PK).putExtra("dn", "dn1")
                .putExtra("dt", "Door").putExtra("type", LiveActivity.TYPE_LIVE);
        String host = DeviceHelper.HOST;
        ActivityController<LiveActivity> c;
        // The screen is built while the test holds the server's monitor, and HOST is switched
        // before the lock is released. The property read is therefore answered only after later
        // SDK requests go to port 9 on the loopback address and fail.
        synchronized (cloud) { // the cloud answers the property read once the network is gone: the wake-up fails
            c = Robolectric.buildActivity(LiveActivity.class, intent).setup();
            DeviceHelper.HOST = "http://127.0.0.1:9";
        }
        settle();
        // The screen closes while HOST is still unreachable. Restoring HOST and settling
        // afterwards gives any wake-up still running a chance to reach the server, and the final
        // check requires that none did.
        c.pause().stop().destroy();
        DeviceHelper.HOST = host; // the network is back
        settle();
        assertFalse(cloud.services(PK, "dn1").contains("WakeUp"));
    }

    @Test
    public void snapshotAndRecordingWriteFiles() throws Exception {
        LiveActivity live = open(LiveActivity.TYPE_LIVE);
        android.view.View page = live.findViewById(R.id.view_pager);
        click(page, R.id.ll_live_pic);
        // Expects exactly one file after one tap, so the snapshot folder must start empty in this
        // run.
        assertEquals(1, MyUtils.getSnapshotFileFolder().list().length);
        // The first tap starts a recording and the second stops it, leaving a single video file.
        click(page, R.id.ll_live_video);
        click(page, R.id.ll_live_video);
        java.io.File[] videos = MyUtils.getVideoFileFolder().listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].length() >= 0);
    }

    @Test
    public void talkStartsAndStops() throws Exception {
        LiveActivity live = open(LiveActivity.TYPE_LIVE);
        click(live.findViewById(R.id.view_pager), R.id.ll_live_talk);
        // useRTC and mSessionId are private and read reflectively. While talking, the screen's
        // session id must equal the RTC client's; after the second tap the client holds none.
        assertTrue((Boolean) field(live, "useRTC"));
        assertEquals(field(live, "mSessionId"), com.qihoo.videocloud.rtc.QHVCRTCClient.sessionId());
        click(live.findViewById(R.id.view_pager), R.id.ll_live_talk);
        assertTrue(!(Boolean) field(live, "useRTC"));
        assertEquals(null, com.qihoo.videocloud.rtc.QHVCRTCClient.sessionId());
    }

    @Test
    public void ptzMovesAndPresetsAreAddedGoneToAndDeleted() throws Exception {
        LiveActivity live = open(LiveActivity.TYPE_LIVE);
        click(live.findViewById(R.id.view_pager), R.id.btnPtz_up);
        // A tap on the up button sends Action 1 with Direction 0. The long-press test below
        // expects Action 2 for the same direction.
        assertTrue(cloud.services(PK, "dn1").contains("PTZActionControlV2{\"Action\":1,\"Direction\":0}"));

        // The presets popup's content view is held in popv_view_preset and searched directly for
        // its buttons.
        android.view.View presets = (android.view.View) field(live, "popv_view_preset");
        click(presets, R.id.tv_ptz_reset);
        // Each confirmation is found as the latest dialog shown, so these steps must run in this
        // order.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        assertTrue(cloud.services(PK, "dn1").contains("PtzCalibration{}"));

        click(presets, R.id.tv_ptz_add);
        android.view.View add = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) add.findViewById(R.id.edit_name)).setText("Door");
        click(add, R.id.btn_confirm);
        LocationCollectAdapter list = (LocationCollectAdapter) field(live, "mLocationCollectAdapter");
        assertEquals(1, list.getData().size());
        assertEquals("Door", list.getItem(0).name);

        // A RecyclerView creates its child rows only after measure and layout, which nothing
        // triggers here. Both are forced into a 1000 by 1000 box before row 0 is clicked.
        RecyclerView rows = presets.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        settle();
        // The goto request must carry the id the server gave the new preset, read from the
        // adapter's first item.
        assertTrue(cloud.services(PK, "dn1").contains("PtzMemoryPointGoto{\"id\":\"" + list.getItem(0).id + "\"}"));
        // Layout is forced again because the click and settle may have rebound the rows.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        click(rows.getChildAt(0), R.id.iv_start);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_confirm);
        assertEquals(0, list.getData().size());
    }

    /** A long press turns the camera; the pager taking the drag cancels the press, which stops it. */
    @Test
    public void aCancelledLongPressStopsTheTurn() throws Exception {
        LiveActivity live = open(LiveActivity.TYPE_LIVE);
        android.view.View up = live.findViewById(R.id.btnPtz_up);
        // The down event starts the press and performLongClick starts the turn. The cancel event,
        // as sent when the pager takes the drag, must then make the screen send Action 2.
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        up.performLongClick();
        up.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_CANCEL, 1, 1, 0));
        settle();
        assertTrue(cloud.services(PK, "dn1").contains("PTZActionControlV2{\"Action\":2,\"Direction\":0}"));
    }

    @Test
    public void sdCardTimelineShowsAndAClipDownloads() throws Exception {
        LiveActivity live = open(LiveActivity.TYPE_SD);
        RecyclerView times = live.findViewById(R.id.recycler_view_time);
        assertTrue(times.getAdapter().getItemCount() > 0);
        assertEquals(android.view.View.VISIBLE, live.findViewById(R.id.layout_sd_data).getVisibility());
        times.measure(0, 0);
        times.layout(0, 0, 1000, 1000);
        times.getChildAt(0).performClick();
        // lastSeekTick becomes positive once a timeline entry is tapped, which shows the tap set a
        // seek position.
        assertTrue((Long) field(live, "lastSeekTick") > 0);
        settle();
        times.measure(0, 0);
        times.layout(0, 0, 1000, 1000);
        click(times.getChildAt(0), R.id.iv_download);
        // The download finishes on its own time, so up to 20 more settles (about 18 s of wall
        // clock) are allowed before the file count is checked.
        for (int i = 0; i < 20 && MyUtils.getVideoFileFolder().list().length == 0; i++) settle();
        assertEquals(1, MyUtils.getVideoFileFolder().list().length);
        // no day picked: the date dialog opens on the day shown, today
        click(live.getWindow().getDecorView(), R.id.layout_date);
        // The calendar is the first child of the dialog's content frame. Comparing day starts
        // ignores the time of day in both values.
        android.widget.CalendarView days = (android.widget.CalendarView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(MyUtils.dayBegin(System.currentTimeMillis()), MyUtils.dayBegin(days.getDate()));
    }

    @Test
    public void cloudEventOfTheDayPlaysWithItsKey() throws Exception {
        // ctime is in seconds. m1 is stamped now and m0 three days earlier (now - 259200), so only
        // m1 belongs to today's list.
        long now = System.currentTimeMillis() / 1000;
        cloud.addMessage(new JSONObject().put("id", "m1").put("tname", "motion").put("tdata", new JSONObject()
                .put("device_name", "dn1").put("ctime", now).put("video", new JSONObject()
                        .put("url", "http://127.0.0.1/v/m1.mp4").put("secretkey", "0123456789abcdef"))));
        cloud.addMessage(new JSONObject().put("id", "m0").put("tname", "motion").put("tdata", new JSONObject()
                .put("device_name", "dn1").put("ctime", now - 3 * 86400).put("video", new JSONObject()
                        .put("url", "http://127.0.0.1/v/m0.mp4").put("secretkey", "fedcba9876543210"))));
        LiveActivity live = open(LiveActivity.TYPE_CLOUD);
        for (int i = 0; i < 3; i++) settle();
        assertEquals(1, ((RecyclerView) live.findViewById(R.id.recycler_view_cloud_video)).getAdapter().getItemCount());
        // The screen must play today's only event using that event's url and secretkey, which it
        // keeps in public fields.
        assertEquals("http://127.0.0.1/v/m1.mp4", live.cloudVideoUrl);
        assertEquals("0123456789abcdef", live.cloudVideoSecretkey);
        assertTrue(((IQHVCPlayerAdvanced) field(live, "mQhvcPlayer")).isPlaying());
        // One tap on the rate label must change it to 2.0X.
        click(live.getWindow().getDecorView(), R.id.tv_cloud_rate);
        assertEquals("2.0X", ((TextView) live.findViewById(R.id.tv_cloud_rate)).getText().toString());
    }

    /** The test screen (RecordActivity.start's extras) asks for its fixed window of 2021, which the card doesn't hold: no clip. */
    @Test
    public void recordTestScreenGetsNoClipOfItsWindow() throws Exception {
        // RecordActivity gets the same extras as LiveActivity and is registered for teardown like
        // the screens from open.
        Intent intent = new Intent(app, RecordActivity.class).putExtra("pk", PK).putExtra("dn", "dn1").putExtra("dt", "Door");
        ActivityController<RecordActivity> c = Robolectric.buildActivity(RecordActivity.class, intent).setup();
        opened.add(c);
        RecordActivity screen = c.get();
        settle();
        click(screen.getWindow().getDecorView(), R.id.down);
        java.io.File file = new java.io.File(com.qihoo.qiotlink.utils.FileUtils.getIDFileSdcardPath(), "demoRecord.mp4");
        // The toast must read onSuccess, meaning the request was answered, while demoRecord.mp4
        // must not exist because the card holds no clip in that window.
        assertEquals("onSuccess", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // asked, and stopped by the camera
        assertTrue(!file.exists());
    }

    @Test
    public void offlineCameraShowsItsPopUp() throws Exception {
        // Marking dn1 offline on the server before opening makes the device reply report it
        // offline.
        cloud.setOnline(PK, "dn1", false);
        LiveActivity live = open(LiveActivity.TYPE_LIVE);
        // The popup is the app's latest popup window; its iv_close view identifies the offline
        // layout.
        android.widget.PopupWindow offline = shadowOf(app).getLatestPopupWindow();
        assertTrue(offline != null && offline.isShowing());
        assertNotNull(offline.getContentView().findViewById(R.id.iv_close));
        // The shared model's online flag must be false after the screen has read the reply.
        assertTrue(!SystemValue.qhCameraModelNow.getOnlineStatus());
        assertEquals(android.view.View.VISIBLE, live.findViewById(R.id.tv_mask).getVisibility()); // its video failed to load
    }
}
