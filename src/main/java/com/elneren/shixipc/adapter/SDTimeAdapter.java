/*
 * Lists recordings by their start and end time of day. A row tap marks that row and then calls
 * onCheck, while the download icon calls onDownload without moving the mark.
 */
package com.elneren.shixipc.adapter;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elneren.shixipc.R;
import com.elneren.shixipc.bean.RecordTime;

/**
 * The SD-card recordings of a day: a tap plays one, its button downloads it.
 */
public class SDTimeAdapter extends BaseQuickAdapter<RecordTime, BaseViewHolder> {
    private final OnCheckListener listener;
    /**
     * -1 means no row is marked. The mark is a position, so changing the data keeps it on the same
     * index rather than the same recording.
     */
    private int checked = -1;

    public interface OnCheckListener {
        void onCheck(RecordTime item);

        void onDownload(RecordTime item);
    }

    public SDTimeAdapter(OnCheckListener listener) {
        super(R.layout.item_sd_time);
        this.listener = listener;
        setOnItemClickListener((adapter, view, position) -> {
            checkItem(position);
            listener.onCheck(getItem(position));
        });
        addChildClickViewIds(R.id.iv_download);
        // Only the iv_download view is registered for child clicks, so other views in the row
        // count as a tap on the row.
        setOnItemChildClickListener((adapter, view, position) -> listener.onDownload(getItem(position)));
    }

    /** Marks the row playing. */
    public void checkItem(int position) {
        checked = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, RecordTime item) {
        // Start and end are millis shown as HH:mm:ss. For example, a 30-second clip reads
        // "10:00:00 - 10:00:30".
        holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getStartTime(), "HH:mm:ss")
                + " - " + TimeUtils.millis2String(item.getEndTime(), "HH:mm:ss"));
        holder.itemView.setSelected(getItemPosition(item) == checked);
    }
}
