/*
 * RecyclerView decoration that groups rows by the letter tag in the data list. getItemOffsets
 * leaves a title-high gap above each row that starts a group, and onDraw paints that letter's
 * title into the gap. onDrawOver paints the letter of the first visible row at the top of the
 * list, on top of the rows. Rows are matched to the data by adapter position, so the list must be
 * in the adapter's order. setmDatas has to be called again when the adapter's list is replaced.
 */
package com.elneren.shixipc.view.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.shixipc.view.indexbar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * Letter titles over a list: one above the first entry of each letter, and the current letter
 * held at the top.
 */
public class MySuspensionDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int titleHeight;
    private final int textPadding;
    /**
     * Read by position. A position past its end, or a missing list, gets no title, so a shorter
     * list does not throw.
     */
    private List<? extends BaseIndexPinyinBean> datas;
    /**
     * Both colors stay 0, which is fully transparent, until their setters are called.
     */
    private int colorTitleBg;
    private int colorTitleFont;

    public MySuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        float d = context.getResources().getDisplayMetrics().density;
        titleHeight = (int) (28 * d);
        textPadding = (int) (15 * d);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public MySuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> datas) {
        this.datas = datas;
        return this;
    }

    public MySuspensionDecoration setColorTitleBg(int color) {
        colorTitleBg = color;
        return this;
    }

    public MySuspensionDecoration setColorTitleFont(int color) {
        colorTitleFont = color;
        return this;
    }

    private boolean isGroupStart(int position) {
        // A row starts a group when it is the first row or its tag differs from the row before it.
        // Tags A, A, B give titles at positions 0 and 2.
        return position == 0 || !datas.get(position).getBaseIndexTag().equals(datas.get(position - 1).getBaseIndexTag());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (datas != null && position >= 0 && position < datas.size() && isGroupStart(position)) {
            // Sets only the top offset. Rows inside a group keep the zero offsets RecyclerView
            // passes in.
            outRect.set(0, titleHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (datas != null && position >= 0 && position < datas.size() && isGroupStart(position)) {
                // The title fills the gap getItemOffsets reserved, from the row's top minus
                // titleHeight down to the row's top.
                drawTitle(c, parent, child.getTop() - titleHeight, datas.get(position).getBaseIndexTag());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (datas == null || datas.isEmpty() || parent.getChildCount() == 0) return;
        // Uses the first attached child, which may be partly scrolled off the top, so its letter
        // is the one pinned at the top.
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position >= 0 && position < datas.size()) {
            drawTitle(c, parent, parent.getPaddingTop(), datas.get(position).getBaseIndexTag());
        }
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        paint.setColor(colorTitleBg);
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, paint);
        paint.setColor(colorTitleFont);
        // Shifts the baseline by half of ascent plus descent, so the text is centered vertically
        // in the title band.
        c.drawText(tag, parent.getPaddingLeft() + textPadding, top + titleHeight / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
