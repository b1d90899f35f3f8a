/*
 * One row per share of a camera, showing only the mobile number of the account it is shared with.
 * The base adapter holds the list and inflates item_device_share for each row.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.DeviceShareListBean;

/**
 * The accounts a camera is shared with.
 */
public class DeviceShareListAdapter extends BaseQuickAdapter<DeviceShareListBean.DataBean.SharesBean, BaseViewHolder> {

    public DeviceShareListAdapter(Context context) {
        super(R.layout.item_device_share);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, DeviceShareListBean.DataBean.SharesBean item) {
        holder.setText(R.id.tv_phone, item.getMobile());
    }
}
