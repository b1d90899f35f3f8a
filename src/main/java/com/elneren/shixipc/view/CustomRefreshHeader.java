/*
 * Pull-to-refresh header for SmartRefreshLayout, built from one centered TextView. onStateChanged
 * swaps the hint as the pull moves from dragging, to ready to release, to refreshing. onFinish
 * shows whether the refresh succeeded or failed.
 */
package com.elneren.shixipc.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * Pull-to-refresh header: a line of text that follows the refresh state.
 */
public class CustomRefreshHeader extends SimpleComponent implements RefreshHeader {
    private final TextView text;

    public CustomRefreshHeader(Context context) {
        super(context, null, 0);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16));
        addView(text, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Starts with the pull-down hint, so the header has text before the first state change.
        text.setText("下拉刷新");
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                text.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                text.setText("释放立即刷新");
                break;
            case Refreshing:
                text.setText("正在刷新...");
                break;
            // Any other state leaves the current text as it is.
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        text.setText(success ? "刷新完成" : "刷新失败");
        // The returned value is the delay in milliseconds before the layout closes the header, so
        // the result text stays visible for half a second.
        return 500;
    }
}
