package com.q360.common.module.ui.recycleradapter.slide.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 类功能说明：ViewHolder 类
 *
 */

public abstract class SlideViewHolder extends RecyclerView.ViewHolder {
    /**
     * Passes the subclass's item view on to the superclass, which rejects null.
     */
    protected SlideViewHolder(View itemView) {
        super(itemView);
    }
}
