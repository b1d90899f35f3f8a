/*
 * Shows OTA progress as a list of step rows held by a StepAdapter. reset creates the scan and
 * connect rows, showOtaInfo adds transfer and install rows for each firmware group, and the scan,
 * connect, transfer, install and status callbacks find a row by its step id and update its state,
 * text, colour or progress. Calls must come in order: attachTo sets mContext and mListView, reset
 * creates stepAdapter, and showOtaInfo sets otaInfo, which sendFile and startUpdate need to map a
 * file's group to a step id. currentStepId holds the id of the last step touched and is what
 * getProgress returns. Once any row is marked failed, later failures are not shown.
 */
package com.q360.fastconnect.api.logic.ota;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.upload.step.ConnectState;
import com.q360.common.module.upload.step.StepAdapter;
import com.q360.common.module.upload.step.StepInfo;
import com.q360.fastconnect.R;
import com.q360.fastconnect.api.bean.FCResOTAInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceUpgradeView implements OtaView {

    private ListView mListView;

    private StepAdapter stepAdapter;

    // Step ids: 1000 scan, 2000 connect, 3000 + group index transfer, 4000 + group index install
    private volatile int currentStepId;

    /**
     * Set by showOtaInfo. findGroupIndex reads its group list, so it must be set before sendFile
     * or startUpdate is called.
     */
    private FCResOTAInfo otaInfo;

    private Context mContext;

    /**
     * parent must contain a view with id list_view. mContext is needed by every later method for
     * strings and colours.
     */
    @Override
    public void attachTo(Context context, ViewGroup parent) {
        mContext = context;
        mListView = parent.findViewById(R.id.list_view);
        mListView.setDivider(null);
    }

    /**
     * Replaces the adapter with a new one that holds only the scan (1000) and connect (2000) rows,
     * both gray with state NONE and progress -1. Rows added earlier by showOtaInfo are dropped.
     */
    @Override
    public void reset() {
        List<StepInfo> steps = new ArrayList<>();
        StepInfo scanInfo = new StepInfo(1000, mContext.getString(R.string.fc_scan_device_title), -1, ConnectState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray));
        StepInfo connectInfo = new StepInfo(2000, mContext.getString(R.string.ota_connect_device), -1, ConnectState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray));
        steps.add(scanInfo);
        steps.add(connectInfo);
        stepAdapter = new StepAdapter(mContext);
        stepAdapter.setSteps(steps);
        mListView.setAdapter(stepAdapter);
    }

    /**
     * With more than one group, each group gets its own numbered rows. With one group, the single
     * pair 3000/4000 is used, which matches findGroupIndex returning 0 for that group. For
     * example, groups ["default","sub_mcu"] add 3000 (file 1), 3001 (file 2) and 4001 (install),
     * with no 4000.
     */
    @Override
    public void showOtaInfo(FCResOTAInfo otaInfo) {
        this.otaInfo = otaInfo;
        List<StepInfo> infoList;
        if (otaInfo.getGroup().size() > 1) {
            infoList = buildGroupSteps();
        } else {
            infoList = buildUpgradeSteps();
        }
        stepAdapter.addSteps(infoList);
    }

    /**
     * Linear scan that returns the adapter position of the first row with this id. It returns -1
     * when the adapter is null or empty, or when no row has the id. The result is an adapter
     * position, not a child index of the ListView.
     */
    public int findAdapterIndex(int stepId) {
        if (stepAdapter != null && stepAdapter.getCount() > 0) {
            for (int i = 0; i < stepAdapter.getCount(); i++) {
                StepInfo info = (StepInfo) stepAdapter.getItem(i);
                if (info.id == stepId) {
                    return i;
                }
            }
        }
        return -1;
    }

    private List<StepInfo> buildUpgradeSteps() {
        List<StepInfo> infoList = new ArrayList<>();
        StepInfo transferInfo = new StepInfo(3000, mContext.getString(R.string.fc_ota_file_transfer), -1, ConnectState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray));
        StepInfo installInfo = new StepInfo(4000, mContext.getString(R.string.fc_ota_install), -1, ConnectState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray));
        infoList.add(transferInfo);
        infoList.add(installInfo);
        return infoList;
    }

    private List<StepInfo> buildGroupSteps() {
        int size = otaInfo.getGroup().size();
        List<StepInfo> infoList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            int transId = 3000 + i;
            String group = otaInfo.getGroup().get(i);
            // Labels count from 1, so group index 0 is shown as file 1.
            String transferName = mContext.getString(R.string.fc_ota_file_trans, i + 1);
            StepInfo transferInfo = new StepInfo(transId, transferName, -1, ConnectState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray));
            infoList.add(transferInfo);

            int installId = 4000 + i;
            // The default group has no separate install step
            if (!TextUtils.equals(group, UpdateFileInfo.Group.DEFAULT.getName())) {
                StepInfo installInfo = new StepInfo(installId, mContext.getString(R.string.fc_ota_install), -1, ConnectState.NONE.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray));
                infoList.add(installInfo);
            }
        }
        return infoList;
    }

    private boolean hasFailedStep() {
        int size = stepAdapter.getCount();
        for (int i = 0; i < size; i++) {
            StepInfo info = (StepInfo) stepAdapter.getItem(i);
            if (info.state == ConnectState.FAIL.ordinal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the first failure is shown: if a row is already FAIL, nothing changes. The failed row
     * turns red and shows content, and every other row turns gray_9. If no row has the id, the
     * other rows are still greyed but none is marked failed.
     */
    private void markStepFailed(int id, String content) {
        if (hasFailedStep())
            return;
        int size = stepAdapter.getCount();
        for (int i = 0; i < size; i++) {
            StepInfo info = (StepInfo) stepAdapter.getItem(i);
            if (info.id == id) {
                info.textColor = mContext.getResources().getColor(R.color.fc_step_item_red);
                info.name = content;
                info.state = ConnectState.FAIL.ordinal();
            } else {
                info.textColor = mContext.getResources().getColor(R.color.fc_step_item_gray_9);
            }
        }
        stepAdapter.notifyDataSetChanged();
    }

    @Override
    public void destroy() {

    }

    /**
     * Returns a step id such as 3001, not a percentage.
     */
    @Override
    public int getProgress() {
        return currentStepId;
    }

    /**
     * Drives the scan row (1000). FAIL shows the not-scanned text. SUCCESS shows the scanned text,
     * and any other state shows the scanning text. A repeat of the current state returns early to
     * avoid a needless refresh.
     */
    @Override
    public void setUpgradeListener(ConnectState state) {
        currentStepId = 1000;
        if (state == ConnectState.FAIL) {
            markStepFailed(1000, mContext.getString(R.string.fc_not_scanned_device));
            return;
        }
        int index = findAdapterIndex(1000);
        if (index == -1) {
            stepAdapter.notifyDataSetChanged();
            return;
        }
        StepInfo info = (StepInfo) stepAdapter.getItem(index);
        if (info == null || info.state == state.ordinal()) {
            return;
        }
        info.state = state.ordinal();
        if (state == ConnectState.SUCCESS) {
            info.name = mContext.getString(R.string.fc_scanned_device);
        } else {
            info.name = mContext.getString(R.string.fc_scanning_the_device);
        }
        stepAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern as the scan row, applied to the connect row (2000).
     */
    @Override
    public void setFinishListener(ConnectState state) {
        currentStepId = 2000;
        if (state == ConnectState.FAIL) {
            markStepFailed(2000, mContext.getString(R.string.fc_ota_connect_failed));
            return;
        }
        int index = findAdapterIndex(2000);
        if (index == -1) {
            stepAdapter.notifyDataSetChanged();
            return;
        }
        StepInfo info = (StepInfo) stepAdapter.getItem(index);
        if (info == null || info.state == state.ordinal()) {
            return;
        }
        info.state = state.ordinal();
        if (state == ConnectState.SUCCESS) {
            info.name = mContext.getString(R.string.fc_ota_connect_the_device);
        } else {
            info.name = mContext.getString(R.string.fc_connect_the_device);
        }
        stepAdapter.notifyDataSetChanged();
    }

    @Override
    public void sendFile(UpdateFileInfo fileInfo, int progress, ConnectState state) {
        // A file whose group is not in otaInfo is ignored, and currentStepId keeps its old value.
        int findGroupIndex = findGroupIndex(fileInfo);
        if (findGroupIndex == -1) {
            return;
        }
        // For example, group "sub_mcu" at index 1 gives step 3001, and the text shows file 2.
        // Unlike the other steps, there is no early return on an unchanged state, because ING
        // repeats with new progress values.
        currentStepId = 3000 + findGroupIndex;
        int index = findAdapterIndex(currentStepId);
        LogPrinter.e("DeviceUpgrade", "showUpgradeView findGroupIndex:" + findGroupIndex + " adapterIndex:" + index + " fileInfo:" + fileInfo.toString());
        if (state == ConnectState.FAIL) {
            markStepFailed(currentStepId, mContext.getString(R.string.fc_ota_file_trans_failed, findGroupIndex + 1));
            return;
        }
        if (index == -1) {
            stepAdapter.notifyDataSetChanged();
            return;
        }
        StepInfo info = (StepInfo) stepAdapter.getItem(index);
        if (info == null) return;
        info.state = state.ordinal();
        if (state == ConnectState.SUCCESS) {
            info.name = mContext.getString(R.string.fc_ota_file_trans_success, findGroupIndex + 1);
            info.progress = progress;
            info.showProgress = true;
        } else if (state == ConnectState.ING) {
            info.name = mContext.getString(R.string.fc_ota_file_trans_ing, findGroupIndex + 1);
            info.progress = progress;
            info.showProgress = true;
            // Update the visible row directly instead of refreshing the whole list
            View item = mListView.getChildAt(index - mListView.getFirstVisiblePosition());
            if (item == null) return;
            View progressBar = item.findViewById(R.id.progress_bar);
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            TextView tvProgress = item.findViewById(R.id.tv_step_progress);
            if (tvProgress.getVisibility() == View.GONE) {
                tvProgress.setVisibility(View.VISIBLE);
            }
            tvProgress.setText(progress + "%");
            // Returns without notifyDataSetChanged, so progress ticks redraw only this row.
            return;
        }
        stepAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the install row (4000 + group index). With several groups, the default group has no
     * install row, so the lookup gives -1 and only a refresh happens. States other than SUCCESS
     * and FAIL change the state but keep the name.
     */
    @Override
    public void startUpdate(UpdateFileInfo fileInfo, ConnectState state) {
        int findGroupIndex = findGroupIndex(fileInfo);
        if (findGroupIndex == -1) {
            return;
        }
        currentStepId = 4000 + findGroupIndex;
        if (state == ConnectState.FAIL) {
            markStepFailed(currentStepId, mContext.getString(R.string.fc_ota_install_failed));
            return;
        }
        int index = findAdapterIndex(currentStepId);
        if (index == -1) {
            stepAdapter.notifyDataSetChanged();
            return;
        }
        StepInfo info = (StepInfo) stepAdapter.getItem(index);
        if (info == null || info.state == state.ordinal()) {
            return;
        }
        info.state = state.ordinal();
        if (state == ConnectState.SUCCESS) {
            info.name = mContext.getString(R.string.fc_ota_install_success);
        }
        stepAdapter.notifyDataSetChanged();
    }

    @Override
    public void setStatusListener(int state, ConnectState scanResult) {
        // Only codes from 3000 to 3999 act; each is treated as a transfer step id. For example,
        // 3001 marks file 2 as failed.
        if (state >= 3000 && state < 4000) {
            int findGroupIndex = state - 3000;
            markStepFailed(state, mContext.getString(R.string.fc_ota_file_trans_failed, findGroupIndex + 1));
        }
    }

    /**
     * Returns the position of the first group name equal to the file's group. TextUtils.equals
     * treats two nulls as equal.
     */
    private int findGroupIndex(UpdateFileInfo fileInfo) {
        for (int i = 0; i < otaInfo.getGroup().size(); i++) {
            if (TextUtils.equals(otaInfo.getGroup().get(i), fileInfo.getGroup()))
                return i;
        }
        return -1;
    }
}
