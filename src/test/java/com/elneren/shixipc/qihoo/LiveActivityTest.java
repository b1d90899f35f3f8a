/*
 * Checks that LiveActivity withholds video for a 4G camera whose SIM ICCID the app backend does
 * not allow, and shows it once the backend allows that ICCID. The test logs in through the base
 * class, puts the ICCID on the static current-camera model, and opens the screen. It then allows
 * the same number on the backend and opens a second screen.
 */
package com.elneren.shixipc.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.AppBackendTestBase;
import com.elneren.shixipc.system.SystemValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job G5: a 4G camera whose SIM card is not on the app backend's white list shows no video. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest extends AppBackendTestBase {

    /**
     * Builds the screen with product key, device name and title extras and runs it to resumed.
     * settle then lets queued work and backend replies finish before the caller asserts.
     */
    private LiveActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("pk", "a71b949521f7").putExtra("dn", "1000000000001").putExtra("dt", "Door");
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        settle();
        return live;
    }

    @Test
    public void anUnlistedSimCardStopsTheLiveViewAndAListedOneDoesNot() throws Exception {
        loginToIotCloud();
        // The ICCID goes on the shared static model before the first open, and both opens use the
        // same value.
        SystemValue.qhCameraModelNow.setIccid("89860000000000000001");
        LiveActivity unlisted = open();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(unlisted.getString(R.string.error_iccid_tip), ((TextView) tip.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals(View.INVISIBLE, unlisted.findViewById(R.id.layout_play_view).getVisibility());

        // Clears the recorded dialogs so the tip from the first screen cannot be read as belonging
        // to the second.
        ShadowDialog.reset();
        backend.allowIccid("89860000000000000001");
        LiveActivity listed = open();
        assertNotEquals(View.INVISIBLE, listed.findViewById(R.id.layout_play_view).getVisibility());
    }
}
