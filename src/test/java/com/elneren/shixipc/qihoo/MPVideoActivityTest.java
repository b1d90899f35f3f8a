/*
 * Checks MPVideoActivity on a local recording and its cover image. The title must come from the
 * devTitle extra. The ok button followed by the confirm dialog must delete both files, set
 * RESULT_OK and finish the screen. The files are written first because the screen receives their
 * paths as extras.
 */
package com.elneren.shixipc.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.MyUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MPVideoActivityTest {

    /** A local recording and its cover (as LiveActivity saves them) play, and delete removes both. */
    @Test
    public void localVideoPlaysAndDeletes() throws Exception {
        File video = new File(MyUtils.getVideoFileFolder(), "a.mp4");
        File image = new File(MyUtils.getVideoHeadFileFolder(), "a.jpg");
        // One byte each is enough, since the test only needs the files to exist so their removal
        // can be checked.
        Files.write(video.toPath(), new byte[]{1});
        Files.write(image.toPath(), new byte[]{1});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MPVideoActivity.class)
                .putExtra("videopath", video.getPath()).putExtra("imagepath", image.getPath()).putExtra("devTitle", "Door");
        MPVideoActivity player = Robolectric.buildActivity(MPVideoActivity.class, intent).setup().get();
        assertEquals("Door", player.textview_title.getText().toString());

        player.findViewById(R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Idling the main looper runs any work queued by the confirm click before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists() || image.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertTrue(player.isFinishing());
    }
}
