/*
 * Finds the failure panel's views in one pass and hands them to the base binding. The layout has
 * no variables or observed fields, so each rebind hook does nothing.
 */
package com.q360.common.module.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.q360.fastconnect.R;

public class FcLayoutBaseConnectFailureBindingImpl extends FcLayoutBaseConnectFailureBinding {
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, which mapBindings
     * fills without an entry here.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_bind_error_code, 1);
        sViewsWithIds.put(R.id.tv_bind_error_log, 2);
        sViewsWithIds.put(R.id.tv_bind_error_msg, 3);
        sViewsWithIds.put(R.id.tv_bind_fail_help, 4);
        sViewsWithIds.put(R.id.upload_container, 5);
    }

    public FcLayoutBaseConnectFailureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the array size: the root plus the five ids mapped above, so bindings[5] is
        // upload_container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private FcLayoutBaseConnectFailureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (TextView) bindings[1], (TextView) bindings[2],
                (TextView) bindings[3], (TextView) bindings[4], (LinearLayout) bindings[5]);
        // Clears the root view's tag, which mapBindings used to find it, before setRootTag ties
        // the root to this binding.
        rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, since the layout declares no variables to set.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
