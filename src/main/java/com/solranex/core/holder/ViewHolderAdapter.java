/*
 * Base class with no-op hooks: createViewHolder returns null and bindViewHolder does nothing
 * unless a subclass overrides them.
 */
package com.solranex.core.holder;

import android.view.ViewGroup;

public class ViewHolderAdapter {

    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void bindViewHolder(RecyclerViewHolder holder, Object object) {

    }

}
