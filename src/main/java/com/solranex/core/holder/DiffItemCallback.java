/*
 * Adapts DiffUtil's item callback to items that compare themselves. Both checks delegate to the
 * old item's own DiffCallback methods, which receive both the old and the new item. Subclasses can
 * override isSameItem or isSameContent to change either rule.
 */
package com.solranex.core.holder;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.solranex.core.item.DiffCallback;

public class DiffItemCallback<T extends DiffCallback> extends DiffUtil.ItemCallback<T> {

    @Override
    public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        return isSameItem(oldItem, newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) {
        return isSameContent(oldItem, newItem);
    }

    public boolean isSameItem(@NonNull T oldItem,@NonNull T newItem){
        return oldItem.areItemsTheSame(oldItem,newItem);
    }

    public boolean isSameContent(@NonNull T oldItem, @NonNull T newItem){
        return oldItem.areContentsTheSame(oldItem,newItem);
    }
}
