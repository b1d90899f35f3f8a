/*
 * Backs a ListView with a list of StepInfo rows. Each row shows a name with optional percentage
 * text and a spinner or status icon chosen by the step's state. The list is created lazily by the
 * add methods, and every mutator calls notifyDataSetChanged so the view redraws.
 * UploadStepViewImpl finds rows through getItemId, which returns each step's own id.
 */
package com.q360.common.module.upload.step;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.q360.fastconnect.R;

import java.util.ArrayList;
import java.util.List;

public class StepAdapter extends BaseAdapter {

    private List<StepInfo> steps;
    private Context mContext;

    public StepAdapter(Context context) {
        this.mContext = context;
    }

    public void setSteps(List<StepInfo> data) {
        // Keeps the caller's list itself, so later clear or add calls modify that same list
        // object.
        this.steps = data;
        notifyDataSetChanged();
    }

    public void clear() {
        // Nothing happens, not even a redraw, while no list has been set.
        if (steps != null) {
            steps.clear();
            notifyDataSetChanged();
        }
    }

    public void addSteps(List<StepInfo> data) {
        if (steps == null) {
            steps = new ArrayList<>();
        }
        steps.addAll(data);
        notifyDataSetChanged();
    }

    public void addStep(StepInfo data) {
        if (steps == null) {
            steps = new ArrayList<>();
        }
        steps.add(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (steps != null) {
            return steps.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (steps != null && position < steps.size()) {
            return steps.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the step's own id rather than its position, and -1 past the end or before any
        // list exists.
        if (steps != null && position < steps.size()) {
            return steps.get(position).id;
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row with a null parent instead of using the passed convertView.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.fc_dialog_layout_upload_step_item, null);
        final StepInfo item = (StepInfo) getItem(position);
        if (item != null) {

            TextView tvName = (TextView) convertView.findViewById(R.id.tv_step_name);
            TextView tvProgress = (TextView) convertView.findViewById(R.id.tv_step_progress);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_step);

            if (item.showProgress) {
                tvProgress.setVisibility(View.VISIBLE);
                tvProgress.setText(item.progress + "%");
            } else {
                tvProgress.setVisibility(View.GONE);
            }

            // state holds a ConnectState ordinal. ING shows the spinner, and SUCCESS and FAIL show
            // an icon. FAIL also hides the percentage even when showProgress is set. Any other
            // value hides all three.
            if (item.state == ConnectState.ING.ordinal()) {
                progressBar.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else if (item.state == ConnectState.SUCCESS.ordinal()) {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.fc_ic_upload_log_step);
            } else if (item.state == ConnectState.FAIL.ordinal()) {
                tvProgress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.fc_ic_ap_link_error);
            } else {
                tvProgress.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }

            // A color of 0 keeps the text color from the layout.
            if (item.textColor != 0) {
                tvName.setTextColor(item.textColor);
            }
            tvName.setText(item.name);
        }
        return convertView;
    }
}
