/*
 * A RecyclerView that always measures its height under an AT_MOST cap of 320dp, so the list wraps
 * its rows up to that height and scrolls beyond it.
 */
package com.q360.fastconnect.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.q360.voice.base.common.utils.DensityUtil2;

public class WifiList extends RecyclerView {

    public WifiList(Context context) {
        super(context);
    }

    public WifiList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WifiList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // 列表最大高度 320dp
        heightSpec = MeasureSpec.makeMeasureSpec(DensityUtil2.dp2px(getContext(),320), MeasureSpec.AT_MOST);
        // The parent's height spec is discarded, so the cap applies even where the parent offers
        // less.
        super.onMeasure(widthSpec, heightSpec);
    }
}
