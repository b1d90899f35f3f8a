package com.elneren.shixipc.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.QHCloudMessageModel;

/**
 * The cloud recordings of the live page; the one playing is marked.
 */
public class CloudVideoAdapter extends BaseQuickAdapter<QHCloudMessageModel, BaseViewHolder> {
    private QHCloudMessageModel playItem;

    public CloudVideoAdapter(Context context) {
        super(R.layout.item_cloud_msg);
    }

    public void setPlayItem(QHCloudMessageModel item) {
        playItem = item;
        notifyDataSetChanged();
    }

    /** The recording after the one playing, or null at the end. */
    public QHCloudMessageModel getNexPlayItem() {
        int next = getData().indexOf(playItem) + 1;
        return next > 0 && next < getData().size() ? getData().get(next) : null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QHCloudMessageModel item) {
        CloudMesAdapter.bindMessage(holder, item);
        holder.itemView.setSelected(item == playItem);
    }
}
