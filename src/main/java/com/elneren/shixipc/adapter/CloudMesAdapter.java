/*
 * Binds each alarm message with its title, its time and a thumbnail looked up by device name and
 * time. bindMessage is static so that CloudVideoAdapter draws its rows the same way.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.QHCloudMessageModel;
import com.elneren.shixipc.utils.MyUtils;

/**
 * The alarm messages of the message page, each with the thumbnail kept in the cloud head folder.
 */
public class CloudMesAdapter extends BaseQuickAdapter<QHCloudMessageModel, BaseViewHolder> {

    public CloudMesAdapter(Context context) {
        super(R.layout.item_cloud_msg);
    }

    public QHCloudMessageModel getItemCam(int position) {
        return getItem(position);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QHCloudMessageModel item) {
        bindMessage(holder, item);
    }

    static void bindMessage(BaseViewHolder holder, QHCloudMessageModel item) {
        holder.setText(R.id.tv_title, item.getTdata().getTitle())
                .setText(R.id.tv_time, TimeUtils.millis2String(item.getTdata().getCtime() * 1000L));
        // The key joins the device name and ctime with no separator. For example, "cam1" and
        // 1700000000 give "cam11700000000".
        Bitmap pic = MyUtils.getDnPic(item.getTdata().getDevice_name() + item.getTdata().getCtime());
        holder.setImageBitmap(R.id.iv_image, pic);
    }
}
