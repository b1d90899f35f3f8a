/*
 * Shows progress steps in a ListView through a StepAdapter, inserting or updating rows by step id.
 * bindView must run before updateStep, since it creates the adapter that the update code uses.
 * Updates from other threads are posted to the handler, so adapter changes happen on its looper.
 */
package com.q360.common.module.upload.step;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.q360.fastconnect.R;

import org.jetbrains.annotations.Nullable;

public class UploadStepViewImpl implements UploadStepView {

    private ListView mListView;
    private Context mContext;
    private StepAdapter adapter;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * posted updates reach the main thread only when it is built there.
     */
    private Handler handler = new Handler();

    @Override
    public void bindView(Context context, View root) {
        this.mContext = context;

        mListView = (ListView) root.findViewById(R.id.list_view);
        mListView.setDivider(null);
        adapter = new StepAdapter(mContext);
        mListView.setAdapter(adapter);
    }

    @Override
    public void updateStep(final int stepId, @Nullable final StepInfo stepInfo) {
        if (stepInfo == null) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                int pos = -1;

                // The loop does not stop at a match, so if ids repeat, the last matching row is
                // the one updated.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItemId(i) == stepId) {
                        pos = i;
                    }
                }

                if (pos == -1) {
                    adapter.addStep(stepInfo);
                } else if (pos >= adapter.getCount() - 1 || stepInfo.state != ConnectState.FAIL.ordinal()) {
                    // a failed state is only applied to the last step
                    StepInfo item = (StepInfo) adapter.getItem(pos);
                    // Fields, id included, are copied into the existing object. A FAIL state is
                    // copied only into the last row: with three rows, FAIL for position 1 is
                    // dropped and FAIL for position 2 is applied.
                    item.id = stepInfo.id;
                    item.progress = stepInfo.progress;
                    item.state = stepInfo.state;
                    item.textColor = stepInfo.textColor;
                    item.showProgress = stepInfo.showProgress;
                    item.name = stepInfo.name;
                    adapter.notifyDataSetChanged();
                }
            }
        };

        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }


    @Override
    public void onDestroy() {

    }
}
