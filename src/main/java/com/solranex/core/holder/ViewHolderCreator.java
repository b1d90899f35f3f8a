/*
 * Base class whose createViewHolder returns null unless a subclass overrides it.
 */
package com.solranex.core.holder;

import android.view.ViewGroup;

public class ViewHolderCreator {

    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        return null;
    }


}
