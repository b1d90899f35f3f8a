/*
 * Base for header, footer and empty-view holders: keeps a data list, a layout id and a view type,
 * and hands the layout id to callers.
 */
package com.q360.common.module.ui.recycleradapter.holder;

import com.q360.common.module.ui.recycleradapter.iface.ExtraViewProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHolder<T> implements ExtraViewProvider<T> {

    private List<T> data;
    private int layoutId;
    private ViewType viewType;

    public BaseHolder(List<T> data, int layoutId, ViewType viewType) {
        this.layoutId = layoutId;
        this.viewType = viewType;
        // A null list becomes an empty ArrayList, so data is never null.
        if (null == data)
        {
            this.data = new ArrayList<>();
        } else {
            this.data = data;
        }
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

    public enum ViewType {
        HEADER,
        FOOTER,
        EMPTY
    }
}
