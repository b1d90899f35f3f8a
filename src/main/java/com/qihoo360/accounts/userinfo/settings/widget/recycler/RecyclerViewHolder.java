/*
 * Base row holder: subclasses bind an item in setData, and the helpers find views inside itemView
 * by id.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row view of a RecyclerViewAdapter; setData fills it.
 */
public abstract class RecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public RecyclerViewAdapter<?> mAdapter;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(T data, int position);

    /**
     * V is inferred from the caller's assignment, so a view of another type fails with
     * ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return (V) itemView.findViewById(id);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
