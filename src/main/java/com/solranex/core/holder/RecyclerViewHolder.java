/*
 * RecyclerView holder that keeps its item view as the root, returned by getItemView, and lets a
 * caller attach one untyped object with setObject and read it back with getObject.
 */
package com.solranex.core.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private View rootView;

    private SparseArray<View> viewCache;

    /**
     * Untyped, so callers must cast the value from getObject. It is null until setObject is
     * called.
     */
    private Object object;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;

        /**
         * init viewCache
         */
        viewCache = new SparseArray<>();
    }

    public static RecyclerViewHolder create(View v) {
        return new RecyclerViewHolder(v);
    }


    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public View getItemView() {
        return rootView;
    }


}
