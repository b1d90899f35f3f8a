/*
 * Mutable model for one row of the step list, edited in place by UploadStepViewImpl and drawn by
 * StepAdapter.
 */
package com.q360.common.module.upload.step;

import com.q360.fastconnect.R;

public class StepInfo {

    /**
     * Key that UploadStepViewImpl matches through StepAdapter.getItemId.
     */
    public int id;

    public String name;

    public int progress;

    /**
     * Stores a ConnectState ordinal rather than the enum; the default NONE is drawn with no
     * spinner or icon.
     */
    public int state = ConnectState.NONE.ordinal();

    public boolean showProgress;

    /**
     * Zero means the layout's text color is not overridden.
     */
    public int textColor = 0;

    public StepInfo() {

    }

    /**
     * Progress stays 0, progress text hidden, layout's own text color.
     */
    public StepInfo(int id, String name, int state) {
        this.id = id;
        this.name = name;
        this.state = state;
    }

    public StepInfo(int id, String name, int progress, int state, boolean showProgress, int textColor) {
        this.id = id;
        this.name = name;
        this.progress = progress;
        this.state = state;
        this.showProgress = showProgress;
        this.textColor = textColor;
    }

    @Override
    public String toString() {
        return "StepInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", progress=" + progress +
                ", state=" + state +
                ", isShowProgress=" + showProgress +
                ", txtColor=" + textColor +
                '}';
    }
}
