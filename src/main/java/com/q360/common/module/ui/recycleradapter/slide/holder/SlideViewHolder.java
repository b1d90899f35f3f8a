package com.q360.common.module.ui.recycleradapter.slide.holder;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 类功能说明：ViewHolder 类
 *
 */

public abstract class SlideViewHolder extends RecyclerView.ViewHolder {
    /**
     * Passes no item view to the superclass, so subclasses cannot hand one in through this
     * constructor.
     */
    protected SlideViewHolder() {
        super(null);
    }
}
