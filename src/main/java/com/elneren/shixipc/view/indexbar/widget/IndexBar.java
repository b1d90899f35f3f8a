/*
 * Vertical letter bar for a list whose entries extend BaseIndexPinyinBean. onDraw spreads the
 * letters evenly over the height. onTouchEvent maps the touch height to a letter, shows that
 * letter in the hint TextView while pressed, and scrolls the layout manager to the first entry
 * with that tag. setNeedRealIndex must be called before setmSourceDatas for the bar to show only
 * the letters found in the data.
 */
package com.elneren.shixipc.view.indexbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.elneren.shixipc.view.indexbar.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The letter bar beside a list: touching a letter shows it in the hint view and scrolls the list
 * to the first entry of that letter.
 */
public class IndexBar extends View {
    private static final List<String> ALL = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds all 27 symbols by default. setmSourceDatas replaces them with the letters in the data
     * when needRealIndex is set.
     */
    private List<String> indexes = ALL;
    private List<? extends BaseIndexPinyinBean> sourceDatas;
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;
    private boolean needRealIndex;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setmPressedShowTextView(TextView view) {
        pressedShowTextView = view;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /** The entries come sorted by letter already (nothing is sorted here). */
    public IndexBar setSourceDatasAlreadySorted(boolean sorted) {
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        sourceDatas = datas;
        if (needRealIndex) {
            List<String> real = new ArrayList<>();
            for (BaseIndexPinyinBean bean : datas) {
                // Keeps tags in the order they first appear, so data sorted by letter gives sorted
                // letters.
                if (!real.contains(bean.getBaseIndexTag())) real.add(bean.getBaseIndexTag());
            }
            indexes = real;
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexes.isEmpty()) return;
        // Each letter gets an equal slot. A 540 px bar with 27 letters has 20 px slots, and letter
        // i is centered at 20*i+10.
        float h = (float) getHeight() / indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            canvas.drawText(indexes.get(i), getWidth() / 2f, h * i + h / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters there is nothing to pick, so the touch is not consumed.
        if (indexes.isEmpty()) return false;
        // The touch's y as a fraction of the height picks the slot. It is clamped, so a drag above
        // or below the bar picks the first or last letter. y 105 on a 540 px bar with 27 letters
        // gives slot 5, which is F.
        int i = Math.max(0, Math.min(indexes.size() - 1, (int) (event.getY() / getHeight() * indexes.size())));
        String index = indexes.get(i);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel only hides the hint. The list stays where the last move put it.
            if (pressedShowTextView != null) pressedShowTextView.setVisibility(GONE);
            return true;
        }
        if (pressedShowTextView != null) {
            pressedShowTextView.setVisibility(VISIBLE);
            pressedShowTextView.setText(index);
        }
        if (layoutManager != null && sourceDatas != null) {
            // Scans for the first entry with the letter. A letter with no entries leaves the list
            // where it is.
            for (int p = 0; p < sourceDatas.size(); p++) {
                if (index.equals(sourceDatas.get(p).getBaseIndexTag())) {
                    // Offset 0 puts that entry at the top of the list.
                    layoutManager.scrollToPositionWithOffset(p, 0);
                    break;
                }
            }
        }
        // Consumes every other event, so the bar keeps getting the later moves of the same
        // gesture.
        return true;
    }
}
