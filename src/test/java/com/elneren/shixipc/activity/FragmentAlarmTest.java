/*
 * Checks the messages tab of the main screen against a cloud server set up by CloudLogin, whose
 * login is made fresh before each test and stopped after it. twoCamerasWithAlarms, or the
 * 12-message setup, seeds bound cameras and alarm messages before logIn. openMessages then opens
 * the tab and waits until the list holds the expected count and the refresh layout is idle. The
 * tests cover the day's alarms with their downloaded pictures, filtering by device and opening a
 * video, loading a second page, and stepping the week strip back a week at a time. tap lays a
 * RecyclerView out before clicking, since a list that was never laid out has no view holders.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.CloudLogin;
import com.elneren.shixipc.R;
import com.elneren.shixipc.adapter.CloudMesAdapter;
import com.elneren.shixipc.adapter.DateAdapter;
import com.elneren.shixipc.qihoo.RealVideoActivity;
import com.elneren.shixipc.utils.MyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentAlarmTest {
    private CloudLogin login;

    @Before
    public void setUp() throws Exception {
        login = new CloudLogin();
    }

    @After
    public void tearDown() {
        login.stop();
    }

    /** A logged-in user with two cameras, two alarms of today (one each) and one of two days ago. */
    public static long[] twoCamerasWithAlarms(CloudLogin login) throws Exception {
        login.cloud.addBoundDevice("pk1", "1000000000001", "Door", new JSONObject());
        login.cloud.addBoundDevice("pk1", "1000000000002", "Garden", new JSONObject());
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        // day is today at hour 0, with minutes and seconds kept from now, in epoch seconds. Alarms
        // at day+3600 and day+7200 fall on today, while day-172800 (2 × 86400) lies two days back
        // and is left out of today's list.
        long day = today.getTimeInMillis() / 1000;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8×6 black JPEG is each alarm's picture, so the fragment has an image to download.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        login.cloud.addMessage("pk1", "1000000000001", "Motion", day + 3600, jpeg.toByteArray(), new byte[]{0, 0, 0, 1});
        login.cloud.addMessage("pk1", "1000000000002", "Sound", day + 7200, jpeg.toByteArray(), new byte[]{0, 0, 0, 1});
        login.cloud.addMessage("pk1", "1000000000002", "Motion", day - 2 * 86400, jpeg.toByteArray(), new byte[]{0, 0, 0, 1});
        login.logIn();
        // Returns the ctimes of today's two alarms, first camera then second; the picture files
        // are named after them.
        return new long[]{day + 3600, day + 7200};
    }

    /** Lays the list out and taps its row at position. */
    public static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The messages tab of the main screen, its first load (of shown messages) done. */
    public static NUIMainActivity openMessages(int shown) throws Exception {
        NUIMainActivity main = Robolectric.buildActivity(NUIMainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_msg).performClick();
        // Once the messages tab is tapped, index 1 of the fragment manager's list is taken as the
        // alarm fragment.
        FragmentAlarm alarm = (FragmentAlarm) main.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = alarm.getView().findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = alarm.getView().findViewById(R.id.refreshLayout);
        // Waiting on both the count and RefreshState.None keeps a test from reading the list while
        // a load is still running.
        CloudLogin.settle(() -> list.getAdapter().getItemCount() == shown && refresh.getState() == RefreshState.None);
        return main;
    }

    @Test
    public void alarmsOfTheDayByDeviceWithTheirPicturesAndATapOpensTheVideo() throws Exception {
        long[] ctimes = twoCamerasWithAlarms(login);
        NUIMainActivity main = openMessages(2);
        FragmentAlarm alarm = (FragmentAlarm) main.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = alarm.getView().findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, ((android.view.ViewGroup) alarm.getView().findViewById(R.id.flipper1)).getChildAt(0).getVisibility()); // the week strip shows
        // The picture is saved under the device name plus ctime, for example 1000000000002
        // followed by day+7200 and .jpg for the second camera's alarm.
        File picture = new File(MyUtils.getCloudHeadFileFolder(), "1000000000002" + ctimes[1] + ".jpg");
        CloudLogin.settle(picture::exists);
        assertTrue(picture.exists());

        main.findViewById(R.id.iv_screening).performClick();
        // Row 2 of the screening list narrows the list to one alarm, which the video intent below
        // shows to be the second camera's.
        tap(alarm.mRecyclerViewScreening, 2);
        CloudLogin.settle(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        tap(list, 0);
        CloudLogin.settle(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent video = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RealVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1000000000002", video.getStringExtra("deviceName"));
        // The video URL must point under the cloud server's /oss/ path.
        assertTrue(video.getStringExtra("url").startsWith(login.cloud.getHost() + "/oss/"));
    }

    /** More alarms than a page (10): the first page, then loading more appends the rest after the cloud's nextid. */
    @Test
    public void alarmsLoadPageByPage() throws Exception {
        login.cloud.addBoundDevice("pk1", "1000000000001", "Door", new JSONObject());
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 1);
        // Twelve messages one second apart from today's hour 1, with empty picture and payload
        // bytes, exceed the 10-message first page by two.
        for (int i = 0; i < 12; i++) login.cloud.addMessage("pk1", "1000000000001", "Motion" + i, today.getTimeInMillis() / 1000 + i, new byte[0], new byte[0]);
        login.logIn();
        NUIMainActivity main = openMessages(10);
        FragmentAlarm alarm = (FragmentAlarm) main.getSupportFragmentManager().getFragments().get(1);
        CloudMesAdapter list = (CloudMesAdapter) ((RecyclerView) alarm.getView().findViewById(R.id.recycler_view)).getAdapter();
        ((SmartRefreshLayout) alarm.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        CloudLogin.settle(() -> list.getItemCount() == 12);
        assertEquals(12, list.getItemCount());
        // Index 11 holds Motion11, the message with the latest ctime, at hour 1 plus 11 s.
        assertEquals("Motion11", list.getItemCam(11).getTname());
    }

    /** Swiping the week strip back shows the week before each time, also where a month ends on a Saturday. */
    @Test
    public void weekStripGoesBackAWeekAtATime() throws Exception {
        twoCamerasWithAlarms(login);
        NUIMainActivity main = openMessages(2);
        FragmentAlarm alarm = (FragmentAlarm) main.getSupportFragmentManager().getFragments().get(1);
        ViewGroup flipper = alarm.getView().findViewById(R.id.flipper1);
        DateAdapter week = (DateAdapter) ((GridView) flipper.getChildAt(0)).getAdapter();
        Calendar sunday = Calendar.getInstance();
        sunday.clear();
        // getCurrentMonth is 1-based while Calendar months start at 0, hence the minus one; the
        // strip's first day is taken as the week's Sunday.
        sunday.set(week.getCurrentYear(0), week.getCurrentMonth(0) - 1, Integer.parseInt(week.getDayNumbers()[0]));
        // more than a year back, so months that end on a Saturday are passed too
        for (int i = 0; i < 60; i++) {
            // A fling from x 100 to x 300 with positive x velocity swipes right, which must step
            // the strip back exactly one week.
            alarm.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0),
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 10, 0), 1000, 0);
            sunday.add(Calendar.DATE, -7);
            week = (DateAdapter) ((GridView) flipper.getChildAt(0)).getAdapter();
            assertEquals(sunday.get(Calendar.YEAR) + "-" + (sunday.get(Calendar.MONTH) + 1) + "-" + sunday.get(Calendar.DAY_OF_MONTH),
                    week.getCurrentYear(0) + "-" + week.getCurrentMonth(0) + "-" + week.getDayNumbers()[0]);
        }
    }
}
