package com.solranex.core.item;

/**
 * An item that tells DiffUtil itself whether it stands for the same entry as another, and whether
 * its shown content is unchanged.
 */
public interface DiffCallback {

    boolean areItemsTheSame(Object oldItem, Object newItem);

    boolean areContentsTheSame(Object oldItem, Object newItem);
}
