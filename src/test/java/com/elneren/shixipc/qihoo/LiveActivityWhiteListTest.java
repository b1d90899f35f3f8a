package com.elneren.shixipc.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elneren.shixipc.BuildConfig;
import com.elneren.shixipc.CrashApplication;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.CloudStorageActivityTest;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.stub.AppBackendServer;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;
import com.qihoo.qiotlink.bean.QType;
import com.qihoo.qiotlink.config.QilManagerConfig;
import com.qihoo.qiotlink.manager.DeviceHelper;
import com.qihoo.qiotlink.stub.IotCloudServer;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LiveActivityWhiteListTest {
    private static final String ICCID = "8986032123456789012";
    private AppBackendServer backend;
    private IotCloudServer cloud;
    private final QType qType = QilManagerConfig.getQType();

    @Before
    public void setUp() throws Exception {
        backend = new AppBackendServer(0, BuildConfig.VERSION_CODE);
        System.setProperty("shixipc.backend", backend.url());
        cloud = new IotCloudServer(0);
        DeviceHelper.HOST = cloud.getHost();
        // privacy agreed, as the splash screen stores it, so the SDKs start
        SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        CrashApplication.getInstance().initSDK();
        // logged in to the IoT cloud with the account's Q/T, as the splash screen does
        AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        MyUtils.setTokenWithQt("q1", "t1", loggedIn::set);
        for (int i = 0; i < 20 && loggedIn.get() == null; i++) CloudStorageActivityTest.settle();
        cloud.addDevice("d9b7e7dafd21", "dn4g", "Gate");
    }

    @After
    public void tearDown() {
        backend.stop();
        cloud.stop();
        // the preferences object outlives the test (SPUtils keeps it): the next apps start unagreed,
        // and the IoT tests from the SDK's default login type that initSDK changed
        SPUtils.getInstance("privacySP").clear();
        QilManagerConfig.setQType(qType);
    }

    private LiveActivity openLive() throws Exception {
        SystemValue.qhCameraModelNow = QHCameraModel.jsonToModel("{\"product_key\":\"d9b7e7dafd21\",\"device_name\":\"dn4g\","
                + "\"device_title\":\"Gate\",\"online_status\":\"online\",\"roles\":\"owner\",\"device_info\":{\"iccid\":\"" + ICCID + "\"}}");
        Activity list = Robolectric.setupActivity(Activity.class);
        LiveActivity.start(list, 0, "d9b7e7dafd21", "dn4g", "Gate");
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        CloudStorageActivityTest.settle();
        return live;
    }

    @Test
    public void unlistedCardBlocksLiveViewListedCardDoesNot() throws Exception {
        LiveActivity live = openLive();
        assertFalse(live.mIsWhiteList);
        assertEquals(View.INVISIBLE, live.findViewById(R.id.layout_play_view).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(live.getString(R.string.error_iccid_tip),
                ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(live.isFinishing());

        ShadowDialog.reset();
        backend.allowIccid(ICCID);
        live = openLive();
        assertTrue(live.mIsWhiteList);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
