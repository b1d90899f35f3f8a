/*
 * Bottom sheet of text rows that is rebuilt on every show. The row at the selected index is drawn
 * in blue and the others in dark gray. A tap dismisses the sheet and passes the tapped row's index
 * to the OnResultsCallback given to the constructor.
 */
package com.elneren.shixipc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.elneren.shixipc.utils.OnResultsCallback;

import java.util.List;

/**
 * A bottom list to pick one of several options; the listener gets the index picked.
 */
public class SelectPopWindow extends PopupWindow {
    private final Context context;
    private final OnResultsCallback<Integer> listener;
    private final LinearLayout list;

    public SelectPopWindow(Context context, OnResultsCallback<Integer> listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.listener = listener;
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void show(View parent, List<String> items, int selected) {
        // Clears the rows from the previous show, so the same window can be reused with a
        // different list.
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(context);
            tv.setText(items.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, SizeUtils.dp2px(14), 0, SizeUtils.dp2px(14));
            // A selected value outside 0 to size-1, such as -1, highlights no row.
            tv.setTextColor(i == selected ? Color.rgb(0x2F, 0x80, 0xED) : Color.DKGRAY);
            // Copied into an effectively final local, because the lambda cannot capture the
            // changing loop variable.
            int index = i;
            tv.setOnClickListener(v -> {
                dismiss();
                listener.onResult(index);
            });
            list.addView(tv);
        }
        // Shown at the bottom of the parent's window, at the full width set in the constructor.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
