/*
 * Reserves and paints solid dividers between RecyclerView children, driven by four public fields
 * that stay at Java defaults (zero or null) until the caller sets them. getItemOffsets makes room
 * after every item: below it when mOrientation equals LinearLayoutManager.VERTICAL, and to its
 * right otherwise. onDraw fills that room with dividerPaint, using one of two helpers picked by
 * the same test.
 */
package com.q360.fastconnect.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @Description ItemDecoration 万能通用的分隔符
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    public Paint dividerPaint;

    /**
     * 分隔线的高度
     */
    public int dividerSize;

    /**
     * 分隔线的左内边距
     */
    public int leftOffset;

    /**
     * Compared only with LinearLayoutManager.VERTICAL. Any other value, including the default 0
     * (LinearLayoutManager.HORIZONTAL), takes the side-by-side path in both getItemOffsets and
     * onDraw.
     */
    public int mOrientation;

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawHorizontalDividers(c, parent);
        } else {
            drawVerticalDividers(c, parent);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // 水平分隔线的高度
            outRect.set(0, 0, 0, dividerSize);
        } else {
            // 竖直分隔线的宽度
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    /**
     * Draws a bar dividerSize tall under each attached child. It spans from the parent's left
     * padding plus leftOffset to the parent's right padding edge.
     */
    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        // count is the full item total from the layout manager, not the attached children, so only
        // the child holding the last adapter position is skipped. With 10 items, positions 0 to 8
        // get bars. getItemOffsets still reserved empty space under position 9.
        int count = parent.getLayoutManager().getItemCount();
        int itemCount = parent.getChildCount();
        //分隔线左右边距top、bottom  分界线坐标
        int left = parent.getPaddingLeft();////得到父容器距离左边的 padding
        int right = parent.getWidth() - parent.getPaddingRight();//得到分隔线右边距 右坐标
        for (int i = 0; i < itemCount; i++) {
            View childView = parent.getChildAt(i);//获取Item的View
            if (childView == null) {
                continue;
            }
            int position = parent.getChildAdapterPosition(childView);  //获取item角标
            float top = childView.getBottom();//分隔线top 底边坐标
            float bottom = childView.getBottom() + dividerSize;//分隔线bottom 底边+分隔线高度坐标
            if (position < count - 1) {
                c.drawRect(left + leftOffset, top, right, bottom, dividerPaint);
            }
        }
    }


    /**
     * Draws a bar dividerSize wide just right of each attached child, including the last one,
     * spanning the parent's padded height. Unlike the vertical-list helper, it does not skip the
     * final item.
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the right margin and the current horizontal translation keeps the bar
            // attached to the child while item animations slide it.
            int left = child.getRight() + params.rightMargin + (int) ViewCompat.getTranslationX(child);
            int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

}
