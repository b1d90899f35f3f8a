package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elneren.shixipc.BuildConfig;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.stub.AppBackendServer;
import com.elneren.shixipc.system.SystemValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CloudStorageActivityTest {
    private AppBackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new AppBackendServer(0, BuildConfig.VERSION_CODE);
        System.setProperty("shixipc.backend", backend.url());
        // a camera of the list whose product key isShowCloudBuy accepts, opened as the list does
        QHCameraModel camera = QHCameraModel.jsonToModel("{\"product_key\":\"91e4e6ed7ec3\",\"device_name\":\"dn1\","
                + "\"device_title\":\"Door\",\"online_status\":\"online\",\"roles\":\"owner\"}");
        SystemValue.qhCameraList.clear();
        SystemValue.qhCameraList.add(camera);
        SystemValue.qhCameraModelNow = camera;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void weChatOrderIsMadeStaysUnpaidAndListsAsNotInUse() throws Exception {
        CloudStorageActivity activity = Robolectric.buildActivity(CloudStorageActivity.class).setup().get();
        settle();
        assertEquals(activity.getString(R.string.cloud_storage_status_no), activity.tv_status.getText().toString());
        // NaBao: the event packages of at least 30 days, the first one chosen
        assertEquals(2, activity.mCloudStorageAdapter.getItemCount());
        assertEquals("9.9", activity.tv_price.getText().toString());

        activity.tv_pay.performClick();
        PopupWindow payType = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        payType.getContentView().findViewById(R.id.layout_wechat_pay).performClick();
        settle();
        // no WeChat on this machine: the order is made, nothing pays it
        CloudStorageActivity again = Robolectric.buildActivity(CloudStorageActivity.class).setup().get();
        settle();
        assertEquals(activity.getString(R.string.cloud_storage_status_no), again.tv_status.getText().toString());

        // my purchases: the order is not in use
        again.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(again).getNextStartedActivity();
        DeviceCloudStorageDetailsActivity details = Robolectric.buildActivity(DeviceCloudStorageDetailsActivity.class, next).setup().get();
        settle();
        ((RadioButton) details.findViewById(R.id.radio_button_use_ing)).setChecked(true);
        assertEquals(0, details.mCloudStorageAdapter.getData().size());
        ((RadioButton) details.findViewById(R.id.radio_button_no_use)).setChecked(true);
        assertEquals(1, details.mCloudStorageAdapter.getData().size());
        assertEquals("Door", details.mCloudStorageAdapter.getData().get(0).getDevice_title());
    }
}
