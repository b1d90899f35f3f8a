/*
 * Follows sharing a camera from its share list. The create page is opened from the list, a country
 * code is picked through CloudCamera.pick, and a number is entered and sent. The list controller
 * is stopped and later restarted to act out leaving and returning. The list must then hold the one
 * share, and canceling it through the confirm dialog must empty both the adapter and the cloud's
 * share list for pk1/dn1.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceShareListActivityTest {
    private CloudCamera camera;

    @After
    public void tearDown() {
        camera.stop();
    }

    /** F7: share to a number with its country code, see it listed, cancel it. */
    @Test
    public void shareListAndCancel() throws Exception {
        camera = new CloudCamera(null);
        ActivityController<DeviceShareListActivity> list = Robolectric.buildActivity(DeviceShareListActivity.class).setup();
        CloudCamera.settle();
        list.get().findViewById(R.id.rl_share_phone_account).performClick();
        // Stopping the list here lets the restart, start and resume below replay the return from
        // the create page.
        list.pause().stop();
        DeviceCreateShareActivity create = CloudCamera.next(list.get(), DeviceCreateShareActivity.class);
        create.findViewById(R.id.tv_phone_code).performClick();
        CloudCamera.pick(create, PhoneCodeSelectActivity.class, page -> {
            RecyclerView codes = page.findViewById(R.id.recycler_view);
            row(codes, 1).performClick();
        });
        ((TextView) create.findViewById(R.id.edit_phone)).setText("1123456789");
        create.findViewById(R.id.btn_send_share).performClick();
        CloudCamera.settle();

        list.restart().start().resume();
        CloudCamera.settle();
        assertEquals(1, list.get().mDeviceShareListAdapter.getData().size());
        assertEquals("+541123456789", list.get().mDeviceShareListAdapter.getItem(0).getMobile());

        RecyclerView shares = list.get().recycler_view;
        row(shares, 0).findViewById(R.id.tv_cancel_share).performClick();
        CloudCamera.confirm();
        assertEquals(0, list.get().mDeviceShareListAdapter.getData().size());
        assertEquals(0, CloudCamera.call(cb -> camera.qil.getDeviceShareList(new java.util.HashMap<>(
                java.util.Map.of("product_key", "pk1", "device_name", "dn1")), cb)).getJSONObject("data").getJSONArray("shares").length());
    }

    /** The row at position, the list laid out on a phone-sized screen. */
    private static View row(RecyclerView list, int position) {
        // Without measure and layout the RecyclerView has no view holders, and
        // findViewHolderForAdapterPosition would return null; 1080 by 1920 gives room for the
        // first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
