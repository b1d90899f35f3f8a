/*
 * Shows connection progress as a growing list of step rows in a StepAdapter, with ids 1 to 4 for
 * the channel, device, network and bind stages. Every stage call that is not ignored is also
 * forwarded to a ConnectProgressView, which drives the percentage label. An ING call appends a
 * gray row, and a later call for the same stage updates that row, renaming it on SUCCESS. Timings
 * go to a ScanTimingPanel and to a ScanTimeLogger; the logger is reset at the start of the channel
 * and bind stages, and it logs connect_time when the network stage succeeds and activate_time when
 * binding succeeds. initView must run before any show call.
 */
package com.q360.fastconnect.api.logic.connect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.q360.common.module.LogPrinter;
import com.q360.common.module.analytics.ScanTimeLogger;
import com.q360.common.module.manager.ServiceHub;
import com.q360.common.module.upload.step.ConnectState;
import com.q360.common.module.upload.step.StepAdapter;
import com.q360.common.module.upload.step.StepInfo;
import com.q360.fastconnect.debug.ScanTimingPanel;
import com.q360.fastconnect.R;

public class ConnectStepsView implements ConnectStepView {

    private static final String TAG = "O00000Oo";

    private Context mContext;
    private StepAdapter stepAdapter;

    /**
     * This field is created in initView, so it stays null until then; the null checks below only
     * cover calls made before initView.
     */
    private ConnectProgressCallback stepView;

    private ListView mListView;

    /**
     * Both trackers are created together with the view and live across runs; pause does not reset
     * them.
     */
    private ScanTimeLogger statsTracker = new ScanTimeLogger();
    private ScanTimingPanel progressTracker = new ScanTimingPanel();

    @Override
    public void initView(Context context, View root) {
        mContext = context;
        stepView = new ConnectProgressView();
        stepView.initView(context, root);
        progressTracker.attachTo(root);

        // The list is built in code and added under wifi_step_parent, taking the parent's full
        // width and a height that wraps its rows.
        ViewGroup parent = (ViewGroup) root.findViewById(R.id.wifi_step_parent);
        mListView = new ListView(context);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        parent.addView(mListView, lp);

        stepAdapter = new StepAdapter(mContext);
        mListView.setDivider(null);
        mListView.setAdapter(stepAdapter);
    }

    @Override
    public void destroy() {
        if (stepView != null) stepView.destroy();
    }

    @Override
    public void pause() {
        // Clearing the rows makes every later findStepIndex return -1, so the next ING calls build
        // a fresh list.
        if (stepAdapter != null) {
            stepAdapter.clear();
        }

        if (stepView != null) {
            // ConnectProgressView.pause does nothing, so the percentage timer keeps running.
            stepView.pause();
        }
    }

    /**
     * 遍历判断是否存在给定的id内容
     *
     * @param id id
     * @return 不存在反回-1
     */
    private int findStepIndex(int id) {
        // A linear scan that returns the first row with a matching id; any later row with the same
        // id is never found.
        if (stepAdapter != null && stepAdapter.getCount() > 0) {
            for (int i = 0; i < stepAdapter.getCount(); i++) {
                if (((StepInfo) stepAdapter.getItem(i)).id == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void showConnectChannelView(ConnectState connectState) {
        final int stepIndex = findStepIndex(1);
        if (stepIndex != -1) {
            final StepInfo info = (StepInfo) stepAdapter.getItem(stepIndex);
            // For the channel stage, an ING call is ignored whenever the row already exists, and
            // any state is ignored when the row already holds it. An ignored call also skips the
            // percentage view.
            if (info != null && (info.state == connectState.ordinal() || connectState == ConnectState.ING)) {
                LogPrinter.i(TAG, "onShowConnectChannelView " + "已经存在数据了，忽略此次调用");
                return;
            }
        }

        if (stepView != null) {
            stepView.showConnectChannelView(connectState);
        }

        if (connectState == ConnectState.ING) {
            // A channel ING starts a new run: the panel clock starts and the logger is reset, and
            // that is the reset in effect when connect_time is logged.
            progressTracker.markStart();
            statsTracker.reset();
            stepAdapter.addStep(new StepInfo(1, mContext.getString(R.string.fc_wifi_step_1_ing),
                    -1, ConnectState.ING.ordinal(), false,
                    mContext.getResources().getColor(R.color.fc_step_item_gray)));

        } else {
            // If this stage has no row, the last row in the list is updated instead.
            final int index = stepIndex == -1 ? stepAdapter.getCount() - 1 : stepIndex;
            final StepInfo info = (StepInfo) stepAdapter.getItem(index);
            if (info != null) {
                // Only SUCCESS changes the row; any other state just refreshes the list.
                if (connectState == ConnectState.SUCCESS) {
                    info.state = connectState.ordinal();
                    info.name = mContext.getString(R.string.fc_wifi_step_1_success);
                    progressTracker.recordStep(info.name);
                }
                stepAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void showConnectDeviceView(ConnectState connectState) {
        final int stepIndex = findStepIndex(2);
        if (stepIndex != -1) {
            final StepInfo info = (StepInfo) stepAdapter.getItem(stepIndex);
            // Here a call is skipped only when the row already holds the same state, so an ING
            // call after SUCCESS passes through and appends a second row with id 2.
            if (info.state == connectState.ordinal() && info != null && (info.state == connectState.ordinal() || connectState == ConnectState.ING)) {
                LogPrinter.i(TAG, "onShowConnectChannelView " + "已经存在数据了，忽略此次调用");
                return;
            }
        }

        if (stepView != null) {
            stepView.showConnectDeviceView(connectState);
        }

        if (connectState == ConnectState.ING) {
            stepAdapter.addStep(new StepInfo(2, mContext.getString(R.string.fc_wifi_step_2_ing), -1,
                    ConnectState.ING.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray)));
        } else {
            final int index = stepIndex == -1 ? stepAdapter.getCount() - 1 : stepIndex;
            final StepInfo info = (StepInfo) stepAdapter.getItem(index);
            if (info != null && connectState == ConnectState.SUCCESS) {
                info.state = connectState.ordinal();
                info.name = mContext.getString(R.string.fc_wifi_step_2_success);
                progressTracker.recordStep(info.name);
            }
            stepAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showDeviceConnectingNetView(ConnectState connectState) {
        final int stepIndex = findStepIndex(3);
        if (stepIndex != -1) {
            StepInfo info = (StepInfo) stepAdapter.getItem(stepIndex);
            if (info.state == connectState.ordinal() && info != null && (info.state == connectState.ordinal() || connectState == ConnectState.ING)) {
                LogPrinter.i(TAG, "onShowDeviceConnectingNetView " + "已经存在数据了，忽略此次调用");
                return;
            }
        }

        if (stepView != null) {
            stepView.showDeviceConnectingNetView(connectState);
        }

        if (connectState == ConnectState.ING) {
            stepAdapter.addStep(new StepInfo(3, mContext.getString(R.string.fc_wifi_step_3_ing), -1, ConnectState.ING.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray)));
        } else {
            final int index = stepIndex == -1 ? stepAdapter.getCount() - 1 : stepIndex;
            final StepInfo info = (StepInfo) stepAdapter.getItem(index);
            if (info != null && connectState == ConnectState.SUCCESS) {
                info.state = connectState.ordinal();
                info.name = mContext.getString(R.string.fc_wifi_step_3_success);
                progressTracker.recordStep(info.name);
                // connect_time is logged here, and the logger was last reset at the channel ING.
                statsTracker.logScanTimeByName(ServiceHub.getContext(), "connect_time");
            }
            stepAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showBindView(ConnectState connectState) {
        final int stepIndex = findStepIndex(4);
        if (stepIndex != -1) {
            StepInfo info = (StepInfo) stepAdapter.getItem(stepIndex);
            // Unlike the other stages, a bind SUCCESS with an existing row is handled in place:
            // the row's state changes but its name keeps the ING text, the panel is closed with
            // done, and activate_time is logged. The call then still goes on to the percentage
            // view.
            if (info.state == connectState.ordinal() && info != null &&
                    (info.state == connectState.ordinal() || connectState == ConnectState.ING)) {
                LogPrinter.i(TAG, "onShowBindView " + "已经存在数据了，忽略此次调用");
                return;
            } else if (connectState == ConnectState.SUCCESS) {
                info.state = connectState.ordinal();
                stepAdapter.notifyDataSetChanged();
                progressTracker.recordStep(info.name);
                progressTracker.done();
                statsTracker.logScanTimeByName(ServiceHub.getContext(), "activate_time");
            }
        }

        if (stepView != null) {
            stepView.showBindView(connectState);
        }

        // No row is added for states other than ING, so a SUCCESS with no bind row only moves the
        // percentage label to 100.
        if (connectState == ConnectState.ING) {
            // The logger is reset at bind start, before activate_time is logged on bind success.
            statsTracker.reset();
            stepAdapter.addStep(new StepInfo(4, mContext.getString(R.string.fc_wifi_step_4_ing), -1, ConnectState.ING.ordinal(), false, mContext.getResources().getColor(R.color.fc_step_item_gray)));
        }
    }
}
