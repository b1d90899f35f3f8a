/*
 * RelativeLayout that first lays out its children as usual, then moves each child whose
 * LayoutParams has a verticalPercent above zero. That child's top is set to that share of this
 * layout's height. The generateLayoutParams overrides give children this class's LayoutParams.
 */
package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that can place a child's top at a share of its own height
 * (LayoutParams.verticalPercent, 0 for none).
 */
public class QHRelativeLayout extends RelativeLayout {

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        /**
         * Neither constructor reads it from attrs, so it stays 0 (no repositioning) unless set in
         * code.
         */
        public double verticalPercent;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public QHRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The instanceof check skips children whose params are not this class's LayoutParams;
            // zero or negative values leave the normal position.
            if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).verticalPercent > 0) {
                // Height 1000 px (b - t) with verticalPercent 0.3 gives top 300; the cast
                // truncates, so 0.25 of 999 (249.75) gives 249.
                int top = (int) ((b - t) * ((LayoutParams) child.getLayoutParams()).verticalPercent);
                // Left and right keep the normal pass's values, and the child's measured height is
                // kept, so only the vertical position moves.
                child.layout(child.getLeft(), top, child.getRight(), top + child.getMeasuredHeight());
            }
        }
    }
}
