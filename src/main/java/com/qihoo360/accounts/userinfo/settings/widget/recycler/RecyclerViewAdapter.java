/*
 * Keeps a flat list of typed rows and a table from view type to layout and holder class.
 * onCreateViewHolder inflates the registered layout, builds the holder through its public (View)
 * constructor by reflection and gives it this adapter. onBindViewHolder passes the row's data and
 * position to setData. A type must be registered before a row of that type is shown.
 */
package com.qihoo360.accounts.userinfo.settings.widget.recycler;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows of several view types; each type has a layout and a holder class with a
 * (View) constructor.
 */
public class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    private final Context mContext;
    /**
     * Each entry is {layout id, holder class}, read back by index 0 and index 1.
     */
    private final SparseArray<Object[]> mTypes = new SparseArray<>();
    private final ArrayList<ItemInfo<T>> mItems = new ArrayList<>();

    public RecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void registerViewHolder(int type, int layout, Class<? extends RecyclerViewHolder> holder) {
        mTypes.put(type, new Object[]{layout, holder});
    }

    /**
     * Neither this method nor addItems calls a notify method. The displayed list changes only once
     * the RecyclerView is told.
     */
    public void clear() {
        mItems.clear();
    }

    public void addItems(List<ItemInfo<T>> items) {
        mItems.addAll(items);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Object[] type = mTypes.get(viewType);
        View view = LayoutInflater.from(mContext).inflate((Integer) type[0], parent, false);
        try {
            RecyclerViewHolder holder = ((Class<? extends RecyclerViewHolder>) type[1]).getConstructor(View.class).newInstance(view);
            // The adapter is set before the holder is returned, so setData can use it, for example
            // for getContext when reading strings.
            holder.mAdapter = this;
            return holder;
        } catch (ReflectiveOperationException e) {
            // A holder class whose public (View) constructor is missing, or throws, fails here as
            // an IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        holder.setData(mItems.get(position).data, position);
    }
}
