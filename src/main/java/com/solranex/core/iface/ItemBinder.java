/*
 * Callback that binds one item of type T into a RecyclerView holder at the given position.
 */
package com.solranex.core.iface;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemBinder<T> {

    void bind(RecyclerView.ViewHolder holder, T item, int position);
}
