/*
 * One row per saved camera position, showing only its name field. The base adapter holds the list
 * and inflates item_location_collect for each row.
 */
package com.elneren.shixipc.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.LocationCollectionBean;

/**
 * The camera's saved positions.
 */
public class LocationCollectAdapter extends BaseQuickAdapter<LocationCollectionBean, BaseViewHolder> {

    public LocationCollectAdapter() {
        super(R.layout.item_location_collect);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LocationCollectionBean item) {
        holder.setText(R.id.tv_name, item.name);
    }
}
