package com.q360.common.module.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of fc_layout_base_connect_failure (no views bound by id, no variables).
 */
public abstract class FcLayoutBaseConnectFailureBinding extends ViewDataBinding {
    protected FcLayoutBaseConnectFailureBinding(DataBindingComponent bindingComponent, @NonNull View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
