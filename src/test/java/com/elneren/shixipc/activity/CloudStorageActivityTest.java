/*
 * Checks the cloud-storage purchase page and the orders page against the backend that
 * AppBackendTestBase provides. Both tests start a payment from the tv_pay popup by choosing its
 * layout_wechat_pay entry without completing it, so an unpaid order exists. The first test reopens
 * the purchase page and checks that the status still reads not bought. The second opens the orders
 * page and switches its tabs to see where that order is listed.
 */
package com.elneren.shixipc.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elneren.shixipc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs G1 and G2: buying cloud storage, and the orders page. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageActivityTest extends AppBackendTestBase {

    @Test
    public void aWeChatOrderIsMadeAndStaysUnpaid() throws Exception {
        CloudStorageActivity buy = Robolectric.buildActivity(CloudStorageActivity.class).setup().get();
        settle();
        String notBought = buy.getString(R.string.cloud_storage_status_no);
        assertEquals(notBought, text(buy, R.id.tv_status));
        buy.findViewById(R.id.tv_pay).performClick();
        // The payment choices open in a popup window rather than an activity, so they are reached
        // through the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_wechat_pay).performClick();
        settle();
        CloudStorageActivity again = Robolectric.buildActivity(CloudStorageActivity.class).setup().get();
        settle();
        assertEquals(notBought, text(again, R.id.tv_status));
    }

    @Test
    public void theOrdersPageListsAnUnpaidOrderAsNotInUse() throws Exception {
        CloudStorageActivity buy = Robolectric.buildActivity(CloudStorageActivity.class).setup().get();
        settle();
        buy.findViewById(R.id.tv_pay).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_wechat_pay).performClick();
        settle();
        DeviceCloudStorageDetailsActivity orders = Robolectric.buildActivity(DeviceCloudStorageDetailsActivity.class).setup().get();
        settle();
        ((RadioButton) orders.findViewById(R.id.radio_button_no_use)).setChecked(true);
        // The one unpaid order must appear under the not-in-use tab and under no other.
        assertEquals(1, shown(orders));
        ((RadioButton) orders.findViewById(R.id.radio_button_use_ing)).setChecked(true);
        assertEquals(0, shown(orders));
    }

    /**
     * Counts the adapter's data list, which holds whatever the checked tab's filter left.
     */
    private static int shown(DeviceCloudStorageDetailsActivity orders) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) orders.findViewById(R.id.recycler_view)).getAdapter()).getData().size();
    }
}
