package com.qihoo360.accounts.userinfo.settings.widget.recycler;

/**
 * One row of a RecyclerViewAdapter: its view type and data.
 */
public class ItemInfo<T> {

    public final int type;
    public final T data;

    public ItemInfo(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
