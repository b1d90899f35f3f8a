/*
 * Lists camera filter rows and keeps at most one chosen. check rewrites every row's isCheck and
 * redraws, getCheck finds the chosen row, and convert shows the check mark only on that row.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.CloudMsgScreeningDeviceBean;

/**
 * The cameras to filter messages by; one at most is chosen.
 */
public class CloudMsgScreeningAdapter extends BaseQuickAdapter<CloudMsgScreeningDeviceBean, BaseViewHolder> {

    public CloudMsgScreeningAdapter(Context context) {
        super(R.layout.item_msg_screening);
    }

    /** Chooses the row at position; -1 chooses none. */
    public void check(int position) {
        // Any position outside 0 to size-1, such as -1, leaves every row unchosen. Position 2 in a
        // list of four chooses only the third row.
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isCheck = i == position;
        }
        notifyDataSetChanged();
    }

    /** The chosen row, or null. */
    public CloudMsgScreeningDeviceBean getCheck() {
        // Returns the first chosen row. After check there is never more than one.
        for (CloudMsgScreeningDeviceBean bean : getData()) {
            if (bean.isCheck) return bean;
        }
        return null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CloudMsgScreeningDeviceBean item) {
        holder.setText(R.id.tv_name, item.title)
                .setVisible(R.id.iv_check, item.isCheck);
    }
}
