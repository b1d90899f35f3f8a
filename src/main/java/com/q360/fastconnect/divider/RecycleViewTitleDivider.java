/*
 * Draws a grouped list: a thin divider under items and a title band above the first item of each
 * group, with each adapter position's group id and title supplied by a GroupProvider.
 * getItemOffsets reserves dividerHeight below every item and titleHeight above a group's first
 * item. onDraw paints the dividers beneath the children. onDrawOver paints titles on top of them,
 * so the topmost visible group's title stays pinned at the top until the next group pushes it up.
 */
package com.q360.fastconnect.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 按分组显示标题的ItemDecoration，分组信息由GroupProvider提供
 */
public class RecycleViewTitleDivider extends RecyclerView.ItemDecoration {

    private int titleHeight;
    private TextPaint titlePaint;
    private int titleLeft;
    private Paint dividerPaint;
    private Paint titleBackgroundPaint;

    private int dividerHeight;
    private GroupProvider groupProvider;

    public RecycleViewTitleDivider(GroupProvider groupProvider, int titleHeight, int titleLeft, int dividerHeight,
                                   TextPaint titlePaint, Paint titleBackgroundPaint, Paint dividerPaint) {
        this.groupProvider = groupProvider;
        this.titleHeight = titleHeight;
        this.titleLeft = titleLeft;
        this.dividerHeight = dividerHeight;
        this.titlePaint = titlePaint;
        this.titleBackgroundPaint = titleBackgroundPaint;
        this.dividerPaint = dividerPaint;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = dividerHeight;

        int position = parent.getChildAdapterPosition(view);

        // A negative group id skips the title space, but the bottom divider set above still
        // applies. Position 0 is also handled inside isFirstInGroup, so the extra test only
        // short-circuits that call.
        if (groupProvider.getGroupId(position) < 0) {
            return;
        } else if (position == 0 || isFirstInGroup(position)) { //同组的第一个才添加padding，是的，同组的其他视图item偏移量都为0
            outRect.top = titleHeight;
        } else {
            outRect.top = 0;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        final int fixedLeft = parent.getPaddingLeft();
        final int fixedRight = parent.getWidth() - parent.getPaddingRight();

        // Stops one short of childCount, so the last attached child gets no bar even though
        // getItemOffsets reserved space under it.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            final float dividerTop = view.getBottom();
            final float dividerBottom = view.getBottom() + dividerHeight;

            canvas.drawRect(fixedLeft, dividerTop, fixedRight, dividerBottom, dividerPaint);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        int adapterCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();

        final int fixedLeft = parent.getPaddingLeft();
        final int fixedRight = parent.getWidth() - parent.getPaddingRight();
        // groupId starts at -1, so the first visible child always counts as the start of a group.
        // Each later child is skipped when it shares the previous child's group, which leaves one
        // title per visible group.
        long preGroupId, groupId = -1;
        for (int index = 0; index < childCount; index++) {
            View view = parent.getChildAt(index);
            int adapterPos = parent.getChildAdapterPosition(view);//绘制到view
            preGroupId = groupId;
            groupId = groupProvider.getGroupId(adapterPos);
            if (groupId < 0 || groupId == preGroupId) continue;

            String textLine = groupProvider.getGroupTitle(adapterPos).toUpperCase();
            // An empty title draws nothing for this group, not even the background band.
            if (TextUtils.isEmpty(textLine)) continue;

            int viewBottom = view.getBottom();
            // The band's bottom edge follows the child's top but never rises above titleHeight.
            // This pins the title of the group scrolling under the top edge to the band from 0 to
            // titleHeight.
            float textY = Math.max(titleHeight, view.getTop());
            // When the next position starts another group and this child's bottom has risen above
            // the pinned edge, the band rides on that bottom instead, so the outgoing title is
            // pushed up. For example, titleHeight 40 and a bottom of 25 draws the band from -15 to
            // 25.
            if (adapterPos + 1 < adapterCount) {
                long nextGroupId = groupProvider.getGroupId(adapterPos + 1);
                if (nextGroupId != groupId && viewBottom < textY) {
                    textY = viewBottom;
                }
            }
            c.drawRect(fixedLeft, textY - titleHeight, fixedRight, textY, titleBackgroundPaint);
            Rect bounds = new Rect();
            titlePaint.getTextBounds(textLine, 0, textLine.length(), bounds);
            // The baseline sits above the band's bottom by half the leftover height. With
            // titleHeight 40 and text bounds 16 tall, the text is drawn at textY minus 12 (integer
            // division).
            c.drawText(textLine, titleLeft, textY - (titleHeight - bounds.height()) / 2, titlePaint);
        }
    }

    /**
     * Looks only at the previous position's group id. A run of equal ids forms one group, and the
     * same id reappearing after a different one starts a new group with its own title.
     */
    private boolean isFirstInGroup(int pos) {
        if (pos == 0) {
            return true;
        } else {
            long prevGroupId = groupProvider.getGroupId(pos - 1);
            long groupId = groupProvider.getGroupId(pos);
            return prevGroupId != groupId;
        }
    }

    /**
     * Maps adapter positions to a group id and title. Neighbouring positions with equal ids share
     * one title. A negative id keeps a position out of titles and title spacing, while still
     * giving it a divider.
     */
    public interface GroupProvider {
        /**
         * 获取组ID
         *
         * @param position 位置
         * @return 组ID
         */
        long getGroupId(int position);

        /**
         * 获取组标题
         *
         * @param position 位置
         * @return 组标题
         */
        String getGroupTitle(int position);
    }
}
