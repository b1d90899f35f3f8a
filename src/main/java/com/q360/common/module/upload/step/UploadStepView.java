/*
 * Step-list UI contract: bind to a root view, update steps by id, release.
 */
package com.q360.common.module.upload.step;

import android.content.Context;
import android.view.View;

public interface UploadStepView {

    void bindView(Context context, View root);

    void updateStep(int stepId, StepInfo stepInfo);

    void onDestroy();

}
