/*
 * Wraps a row's root view and caches child lookups by id, so repeated findView calls skip the
 * view-tree search.
 */
package com.q360.common.module.ui.recycleradapter.base;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewCache;
    private View rootView;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        viewCache = new SparseArray<>();
    }


    public static RecyclerViewHolder create(View itemView) {
        return new RecyclerViewHolder(itemView);
    }

   /**
    * The first call for an id runs findViewById and stores the result; the cast is unchecked, so a
    * wrong T fails at the caller.
    */
   public <T extends View>  T findView(int viewId) {
        View view = viewCache.get(viewId);
        if(view == null){
            view = rootView.findViewById(viewId);
            viewCache.put(viewId,view);
        }
       return (T) view;
    }

    public View getView() {
       return rootView;
    }
}
