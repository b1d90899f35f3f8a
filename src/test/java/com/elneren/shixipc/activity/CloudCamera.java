package com.elneren.shixipc.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.system.AppConstant;
import com.elneren.shixipc.system.SystemValue;
import com.qihoo.qiotlink.bean.QType;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.manager.DeviceHelper;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.model.BindMessageParameter;
import com.qihoo.qiotlink.net.GetSidCallBack;
import com.qihoo.qiotlink.net.MyCallBack;
import com.qihoo.qiotlink.stub.IotCloudServer;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Request;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * For the settings pages: the IoT cloud stand-in on 127.0.0.1 with camera pk1/dn1 bound, logged in
 * as MyUtils.setTokenWithQt does, and the camera chosen as the camera list does it.
 */
public final class CloudCamera {
    /**
     * What a camera of product pk1 reports (power, picture, time zone, SD card, detection, siren, cruise, battery);
     * the start's logged-in cameras report it too.
     */
    public static final String PROPERTIES = "{\"Switch\":true,\"Nightvision\":0,\"ImageFlip\":0,\"DeviceVolume\":40,\"Osd\":false,"
            + "\"TimeZoneId\":\"" + AppConstant.mTimeZoneValues[0].replace("/", "") + "\","
            + "\"SdState\":1,\"SdRecordMode\":0,\"SdStorage\":\"8589934592,6442450944,2147483648\","
            + "\"DetectionSwitch\":false,\"DetectSensitivity\":0,"
            + "\"DetecTimerSetting\":\"{\\\"StartTime\\\":\\\"00:00\\\",\\\"EndTime\\\":\\\"00:00\\\"}\",\"DetectArea\":\"\","
            + "\"AutoAlarmSwitch\":false,\"AlarmSound\":\"alarm_sound_01\","
            + "\"HslCruis\":\"{\\\"PtzCruisModel\\\":1,\\\"PtzCruisTime\\\":30}\",\"HslBatInfo\":\"{\\\"SolarVoltage\\\":18000,\\\"BatVoltage\\\":12500,\\\"Current\\\":25,\\\"Charge\\\":1}\"}";

    final IotCloudServer cloud;
    final QilManager qil = QilManager.getInstance();

    CloudCamera(String properties) throws Exception {
        cloud = new IotCloudServer(0);
        cloud.addDevice("pk1", "dn1", "Door");
        DeviceHelper.HOST = cloud.getHost();
        QilManagerConfig.setContext(RuntimeEnvironment.getApplication());
        QilManagerConfig.setAppKey("key");
        QilManagerConfig.setAppSecret("secret");
        QilManagerConfig.setTOKEN("");
        qil.setQType(QType.QT);
        AtomicReference<String> token = new AtomicReference<>();
        qil.loginGetSidWithQTModeCompletionCallback("q1", "t1", new GetSidCallBack() {
            public void onSuccess(String sid, String t, String alias) {
                token.set(t);
            }

            public void onError(String message) {
            }
        });
        until(() -> token.get() != null);
        qil.setToken(token.get());
        BindMessageParameter bind = new BindMessageParameter();
        bind.setProduct_key("pk1");
        bind.setDevice_name("dn1");
        call(cb -> qil.bindDeviceWithProductKey(bind, cb));
        if (properties != null) call(cb -> qil.syncSetDevicePropertyWithProductkey("pk1", "dn1", properties, cb));
        SystemValue.qhCameraModelNow = QHCameraModel.jsonToModel(call(qil::getDeviceListCompletionCallback)
                .getJSONObject("data").getJSONArray("devices").getString(0));
        SystemValue.qhCameraList.clear();
        SystemValue.qhCameraList.add(SystemValue.qhCameraModelNow);
    }

    /** The camera's properties as the cloud keeps them. */
    JSONObject properties() throws Exception {
        return call(cb -> qil.syncGetDevicePropertyWithProductkey("pk1", "dn1", cb)).getJSONObject("data");
    }

    /** The reply body of a request made through the SDK. */
    static JSONObject call(Consumer<MyCallBack> request) throws Exception {
        AtomicReference<String> got = new AtomicReference<>();
        request.accept(new MyCallBack() {
            public void onLoadingBefore(Request r) {
            }

            public void onFailure(Request r, Exception e) {
                got.set("{\"code\":-1}");
            }

            public void onSuccess(String s) {
                got.set(s);
            }

            public void onError(String s) {
                got.set("{\"code\":-2}");
            }
        });
        until(() -> got.get() != null);
        return new JSONObject(got.get());
    }

    /** Runs the main looper (the clock going on) until the condition holds or 10 s pass. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Until the pairing page shows its success: the device list is read 10 s after the bind answers, however late that is. */
    static void untilPaired(Activity pair) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            until(() -> ((android.widget.TextView) pair.findViewById(com.elneren.shixipc.R.id.btn_next)).getText().toString()
                    .equals(pair.getString(com.elneren.shixipc.R.string.fc_module_btn_connect_success)));
        }
    }

    /** Lets the requests in flight answer. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the activity the page started for a result, lets choose act on it, hands its result back. */
    interface Choice<T> {
        void on(T page) throws Exception;
    }

    static <T extends Activity> T pick(Activity from, Class<T> type, Choice<T> choose) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        T picker = Robolectric.buildActivity(type, asked.intent).setup().get();
        settle();
        choose.on(picker);
        settle();
        shadowOf(from).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        return picker;
    }

    /** Passes the guide the add screen opened; returns the pairing page the screen opens then. */
    static android.content.Intent passGuide(Activity scan) throws Exception {
        android.content.Intent guideIntent = shadowOf(scan).getNextStartedActivity();
        org.junit.Assert.assertEquals(WiFiAddGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        Activity guide = Robolectric.buildActivity(WiFiAddGuideActivity.class, guideIntent).setup().get();
        ((android.widget.CheckBox) guide.findViewById(com.elneren.shixipc.R.id.cb_check)).setChecked(true);
        guide.findViewById(com.elneren.shixipc.R.id.btn_next).performClick();
        org.junit.Assert.assertTrue(guide.isFinishing());
        shadowOf(scan).receiveResult(guideIntent, shadowOf(guide).getResultCode(), null);
        settle();
        return shadowOf(scan).getNextStartedActivity();
    }

    /** Opens the activity the page started. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        T next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        settle();
        return next;
    }

    /** Confirms the dialog on screen (DialogUtils.showConfirmDialog). */
    static void confirm() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.elneren.shixipc.R.id.btn_confirm).performClick();
        settle();
    }

    void stop() {
        cloud.stop();
        qil.setQType(QType.TOKEN); // the SDK's own default, as other tests expect it
    }
}
