/*
 * Follows an alarm from the messages list into RealVideoActivity and exercises its play, download
 * and delete buttons. CloudLogin provides the login backend for each test and is stopped
 * afterwards. FragmentAlarmTest's helpers set up two cameras with alarms and open the messages
 * screen. After delete the player must finish with RESULT_OK, and delivering that result to the
 * main screen must shrink the alarm list to one row.
 */
package com.elneren.shixipc.qihoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.CloudLogin;
import com.elneren.shixipc.R;
import com.elneren.shixipc.activity.FragmentAlarm;
import com.elneren.shixipc.activity.FragmentAlarmTest;
import com.elneren.shixipc.activity.NUIMainActivity;
import com.elneren.shixipc.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RealVideoActivityTest {
    private CloudLogin login;

    @Before
    public void setUp() throws Exception {
        login = new CloudLogin();
    }

    @After
    public void tearDown() {
        login.stop();
    }

    @Test
    public void theTappedAlarmPlaysAndDeletingItTakesItOffTheList() throws Exception {
        FragmentAlarmTest.twoCamerasWithAlarms(login);
        NUIMainActivity main = FragmentAlarmTest.openMessages(2);
        // The fragment at index 1 is cast to FragmentAlarm, and its list is taken from the
        // fragment's view.
        RecyclerView list = ((FragmentAlarm) main.getSupportFragmentManager().getFragments().get(1))
                .getView().findViewById(R.id.recycler_view);
        FragmentAlarmTest.tap(list, 0);
        // Waits until the tap has started an activity for result. That intent is then used both to
        // build the player and to return its result to main.
        CloudLogin.settle(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        RealVideoActivity video = Robolectric.buildActivity(RealVideoActivity.class, intent).setup().get();
        CloudLogin.settle(() -> true);

        ImageView play = video.findViewById(R.id.iv_play);
        play.performClick();
        // After a play tap, the button's drawable must be the one made from ic_play_start.
        assertEquals(R.mipmap.ic_play_start, shadowOf(play.getDrawable()).getCreatedFromResId());

        video.findViewById(R.id.iv_dowoload).performClick();
        // The download ends on its own time, so settle waits until the video folder holds one
        // file.
        CloudLogin.settle(() -> MyUtils.getVideoFileFolder().list().length == 1);
        assertEquals(1, MyUtils.getVideoFileFolder().list().length);

        video.findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        CloudLogin.settle(video::isFinishing);
        assertTrue(video.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());

        // Activities built separately by Robolectric do not pass results to each other, so the
        // result is handed to main directly. The list must then shrink to one row.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        CloudLogin.settle(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
