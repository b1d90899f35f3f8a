package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elneren.shixipc.R;
import com.elneren.shixipc.system.SystemValue;
import com.elneren.shixipc.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job G3: the 4G card's state, its data packages, and a top-up that stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class NaBaoCZActivityTest extends AppBackendTestBase {

    @Test
    public void theCardShowsAndItsTopUpStaysUnpaid() throws Exception {
        SystemValue.qhCameraModelNow.setIccid("89860000000000000001");
        backend.addSim("89860000000000000001", 2, 1, 10240, 1024, 1893456000L);
        NaBaoCZActivity topUp = Robolectric.buildActivity(NaBaoCZActivity.class).setup().get();
        settle();
        assertEquals(topUp.getString(R.string.cz_state, "正常"), text(topUp, R.id.tv_state));
        assertEquals(topUp.getString(R.string.cz_residue_traffic, "9216.0"), text(topUp, R.id.tv_residue_traffic));
        assertEquals(2, topUp.mPkgAdapter.getItemCount());
        topUp.findViewById(R.id.tv_pay).performClick();
        settle();
        assertFalse(topUp.paySign.isEmpty());
        // back from WeChat the card reads as before: nothing was paid
        NaBaoCZActivity back = Robolectric.buildActivity(NaBaoCZActivity.class).setup().get();
        settle();
        assertEquals(text(topUp, R.id.tv_residue_traffic), text(back, R.id.tv_residue_traffic));
    }

    @Test
    public void aCardTheBackendDoesNotKnowShowsItsAnswerAndCloses() throws Exception {
        SystemValue.qhCameraModelNow.setIccid("89860000000000000009");
        NaBaoCZActivity topUp = Robolectric.buildActivity(NaBaoCZActivity.class).setup().get();
        settle();
        assertEquals("no such SIM card: 89860000000000000009", ShadowToast.getTextOfLatestToast());
        assertTrue(topUp.isFinishing());
    }

    /** Fengchao's page: a card query that fails closes the page and its loading dialog with it. */
    @Test
    public void aFailedFengChaoCardQueryClosesItsLoadingDialog() throws Exception {
        SystemValue.qhCameraModelNow.setIccid("89860000000000000001");
        FengChaoCZActivity topUp = Robolectric.buildActivity(FengChaoCZActivity.class).setup().get();
        settle();
        assertTrue(topUp.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job G4: the other SIM vendors' pages (Shoulian "?C...", Fengchao "?D...") are for other brands; this one opens NaBao's. */
    @Test
    public void rechargeOpensTheNaBaoPageForEveryCard() {
        Activity list = Robolectric.setupActivity(Activity.class);
        for (String dn : new String[]{"1000000000001", "8C00000000001", "8D00000000001"}) {
            SystemValue.qhCameraModelNow.setDevice_name(dn);
            MyUtils.startRechargeActivity(list, SystemValue.qhCameraModelNow);
            assertEquals(NaBaoCZActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

