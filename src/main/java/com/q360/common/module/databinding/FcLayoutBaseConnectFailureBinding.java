/*
 * Holds typed references to the six views of the connect-failure panel so other code can fill in
 * its texts. The subclass finds the views once by id and passes them to the constructor, and the
 * fields then stay fixed for the binding's life.
 */
package com.q360.common.module.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fc_layout_base_connect_failure: the failure panel with its code, message, log and help
 * texts (no variables).
 */
public abstract class FcLayoutBaseConnectFailureBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView tvBindErrorCode;
    @NonNull
    public final TextView tvBindErrorLog;
    @NonNull
    public final TextView tvBindErrorMsg;
    @NonNull
    public final TextView tvBindFailHelp;
    @NonNull
    public final LinearLayout uploadContainer;

    /**
     * localFieldCount goes to ViewDataBinding as the number of observed fields. The views arrive
     * already found, so the constructor only stores them.
     */
    protected FcLayoutBaseConnectFailureBinding(DataBindingComponent bindingComponent, @NonNull View root, int localFieldCount,
            LinearLayout rootView, TextView tvBindErrorCode, TextView tvBindErrorLog, TextView tvBindErrorMsg,
            TextView tvBindFailHelp, LinearLayout uploadContainer) {
        super(bindingComponent, root, localFieldCount);
        this.rootView = rootView;
        this.tvBindErrorCode = tvBindErrorCode;
        this.tvBindErrorLog = tvBindErrorLog;
        this.tvBindErrorMsg = tvBindErrorMsg;
        this.tvBindFailHelp = tvBindFailHelp;
        this.uploadContainer = uploadContainer;
    }
}
