/*
 * Adds fixed gaps between RecyclerView items without drawing anything. getItemOffsets reserves
 * space after every item except the last. When the orientation passed in is 2, that space goes on
 * the right, and the first item also gets a left gap; otherwise it goes at the bottom.
 */
package com.q360.fastconnect.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int orientation;

    public BaseSpaceItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);//获取view监听对应position
        int adapterCount = parent.getAdapter().getItemCount();

        // The last adapter position gets no gap. With 4 items, positions 0 to 2 get spacing and
        // position 3 gets none, so the list ends flush with its last item.
        if (position < adapterCount - 1) {
            // orientation 为 2 时按横向间距处理
            if (orientation == 2) {
                if (position == 0) {
                    outRect.left = spacing;
                }
                outRect.right = spacing;
            } else {
                outRect.bottom = spacing;
            }
        }
    }
}
