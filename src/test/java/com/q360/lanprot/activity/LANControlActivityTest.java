/*
 * Checks two screens reached through the pairing service. startNetworkConfig opens
 * LANControlActivity, whose second row starts FCH5Activity with a P2P action. cancelNetworkConfig
 * opens ConnectModeListActivity, whose second entry starts it with the active-device action and
 * closes the list. Each screen is built from the intent the host recorded, and each result is read
 * from the intent that screen starts.
 */
package com.q360.lanprot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.CrashApplication;
import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.common.module.manager.ServiceHub;
import com.q360.fastconnect.R;
import com.q360.fastconnect.ui.FCH5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H2: the LAN port's control panel and connect-mode list, opened through the pairing service. */
@RunWith(RobolectricTestRunner.class)
public class LANControlActivityTest {

    @Before
    public void setUp() {
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").put("privacy_is_ok", true);
        ((CrashApplication) RuntimeEnvironment.getApplication()).initSDK();
    }

    @After
    public void tearDown() {
        com.blankj.utilcode.util.SPUtils.getInstance("privacySP").remove("privacy_is_ok");
    }

    /**
     * Fails the test unless the intent targets FCH5Activity, then returns its action info. The
     * extra must hold an H5ActionInfo, or the cast throws.
     */
    private static H5ActionInfo action(Intent h5) {
        assertEquals(FCH5Activity.class.getName(), h5.getComponent().getClassName());
        return (H5ActionInfo) h5.getSerializableExtra("extra_h5_action_info");
    }

    @Test
    public void controlPanelAndModeListStartTheDeviceSetup() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceHub.getPairingService().startNetworkConfig(host, "pk1", "sn1");
        // The panel is built from the intent that startNetworkConfig recorded on the host
        // activity.
        Activity panel = Robolectric.buildActivity(LANControlActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        LinearLayout rows = panel.findViewById(R.id.item_layout);
        // two rows and the spacer after the second
        assertEquals(3, rows.getChildCount());
        // Each row holds a view with the same id item_layout as the container. Clicking the one
        // inside child 1, the second row, chooses P2P.
        rows.getChildAt(1).findViewById(R.id.item_layout).performClick();
        H5ActionInfo p2p = action(shadowOf(panel).getNextStartedActivity());
        assertEquals("action_p_2_p_control", p2p.userSelConnectionMode);
        assertEquals("sn1", ((NetConfParams) p2p.data).getSn());

        ServiceHub.getPairingService().cancelNetworkConfig(host, "pk1", "sn1");
        // cancelNetworkConfig records a different screen on the same host, read the same way as
        // the panel above.
        Activity modes = Robolectric.buildActivity(ConnectModeListActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = modes.findViewById(R.id.recycler_view);
        // A RecyclerView adds item views only when laid out, so it is measured and laid out at
        // 1080 by 1920 by hand before its children are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        View ethernet = list.getChildAt(1);
        // The tap lands 10 pixels inside the second item's top-left corner. It goes through the
        // list's touch handling instead of performClick.
        tap(list, ethernet.getX() + 10, ethernet.getY() + 10);
        H5ActionInfo active = action(shadowOf(modes).getNextStartedActivity());
        assertEquals("action_active_device", active.userSelConnectionMode);
        assertEquals("pk1", ((NetConfParams) active.data).getPk());
        assertTrue(modes.isFinishing());
    }

    /**
     * Sends a down and an up at the same point, the up 50 ms later by event time. It then idles
     * the main looper so work posted by the tap runs before the caller looks for a started
     * activity.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
