package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elneren.shixipc.BuildConfig;
import com.elneren.shixipc.bean.QHCameraModel;
import com.elneren.shixipc.stub.AppBackendServer;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaBaoCZActivityTest {
    private AppBackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new AppBackendServer(0, BuildConfig.VERSION_CODE);
        System.setProperty("shixipc.backend", backend.url());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static Intent recharge(String dn) throws Exception {
        // a 4G camera of the list: its SIM card comes in device_info
        QHCameraModel camera = QHCameraModel.jsonToModel("{\"product_key\":\"d9b7e7dafd21\",\"device_name\":\"" + dn + "\","
                + "\"device_title\":\"Gate\",\"device_info\":{\"iccid\":\"89860321234567890123\"}}");
        SystemValue.qhCameraModelNow = camera;
        Activity list = Robolectric.setupActivity(Activity.class);
        MyUtils.startRechargeActivity(list, camera);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void cardShowsAndPayingLeavesItUnpaid() throws Exception {
        Intent next = recharge("dn4g");
        assertEquals(NaBaoCZActivity.class.getName(), next.getComponent().getClassName());
        NaBaoCZActivity page = Robolectric.buildActivity(NaBaoCZActivity.class, next).setup().get();
        CloudStorageActivityTest.settle();
        // the ICCID cut to 19 digits, as setIccid does for this card's prefix
        assertEquals("ICCID：8986032123456789012", page.tv_iccid.getText().toString());
        assertEquals("卡状态：正常", page.tv_state.getText().toString());
        assertEquals("剩余流量：0.0MB", page.tv_residue_traffic.getText().toString());
        assertEquals(2, page.mPkgAdapter.getItemCount());
        assertEquals("20", page.tv_price.getText().toString());

        page.tv_pay.performClick();
        CloudStorageActivityTest.settle();
        // WeChat isn't here: the order has its paySign and the card reads back unchanged on resume
        assertEquals(32, page.paySign.length());
        page.onResume();
        CloudStorageActivityTest.settle();
        assertEquals("卡状态：正常", page.tv_state.getText().toString());
        assertEquals("剩余流量：0.0MB", page.tv_residue_traffic.getText().toString());
    }

    @Test
    public void otherVendorsCardsGoToTheNaBaoPageInThisBuild() throws Exception {
        // second letter C (Shoulian) and D (Fengchao) would choose CZActivity / FengChaoCZActivity
        // in the other brands' builds; the brand switch chooses NaBao first
        assertEquals(NaBaoCZActivity.class.getName(), recharge("8C0001").getComponent().getClassName());
        assertEquals(NaBaoCZActivity.class.getName(), recharge("8D0001").getComponent().getClassName());
    }
}
