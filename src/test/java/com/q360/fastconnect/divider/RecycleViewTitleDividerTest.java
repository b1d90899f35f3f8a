/*
 * Lays out a three-item RecyclerView under RecycleViewTitleDivider and checks the item offsets it
 * produces. The GroupProvider puts positions 0 and 1 in group 0 with title "a" and position 2 in
 * group 1 with title "b"; the decoration gets 30, 8 and 1 and three paints. Measuring, laying out
 * and drawing into a bitmap run the decoration's offset and draw code the way a screen would.
 */
package com.q360.fastconnect.divider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecycleViewTitleDividerTest {

    /** Two groups laid out and drawn under the decoration: each group's first item leaves room for its title, each item for its divider. */
    @Test
    public void groupsLeaveRoomForTheirTitles() {
        final Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(context);
                // Each item is 10 px tall, so the gaps between the tops come only from the
                // decoration.
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 10));
                return new RecyclerView.ViewHolder(item) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 3; }
        });
        list.addItemDecoration(new RecycleViewTitleDivider(new RecycleViewTitleDivider.GroupProvider() {
            // The group changes between positions 1 and 2, so item 2 starts a new group and gets a
            // title.
            @Override public long getGroupId(int position) { return position < 2 ? 0 : 1; }
            @Override public String getGroupTitle(int position) { return position < 2 ? "a" : "b"; }
        }, 30, 8, 1, new TextPaint(), new Paint(), new Paint()));
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 500);
        // Drawing runs the decoration's draw code; the assertions only check the layout.
        list.draw(new Canvas(Bitmap.createBitmap(100, 500, Bitmap.Config.ARGB_8888)));
        // Worked example: item 0's top is 30, the title height. Item 1 is at 41, which is 30 + 10
        // + 1 for a 1 px gap below item 0. Item 2 is at 82, which is 41 + 10 + 1 + 30 for its own
        // title, so the 8 plays no part in these tops.
        assertEquals(30, list.getChildAt(0).getTop());
        assertEquals(41, list.getChildAt(1).getTop());
        assertEquals(82, list.getChildAt(2).getTop());
    }
}
