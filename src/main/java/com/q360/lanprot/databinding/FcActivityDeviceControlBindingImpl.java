/*
 * Concrete binding for the device control layout. The static map assigns view ids to slots, the
 * constructor resolves those slots into views, and the dirty flag tracks pending work. Since
 * executeBindings only clears that flag, setting the presenter changes no view.
 */
package com.q360.lanprot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.q360.fastconnect.R;
import com.q360.lanprot.BR;
import com.q360.lanprot.core.presenter.DeviceControlPresenter;
import com.q360.middle.toolbar.CustomToolbar;

public class FcActivityDeviceControlBindingImpl extends FcActivityDeviceControlBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, toolbar is slot 1 and item_layout is slot 2, which is why
        // mapBindings is asked for 3 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.item_layout, 2);
    }

    /**
     * Starts with every bit set, so the binding counts as pending until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FcActivityDeviceControlBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FcActivityDeviceControlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[0]
            , (LinearLayout) bindings[2]
            , (CustomToolbar) bindings[1]
            );
        // Clears the root's tag, and setRootTag then records this binding on the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 2 is set here, and executeBindings resets it to 0 without reading any
                // variable.
                mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.presenter is accepted; any other id returns false to report that this layout has
        // no such variable.
        if (BR.presenter == variableId) {
            setPresenter((DeviceControlPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable DeviceControlPresenter Presenter) {
        // Assigns the field without marking anything dirty, because no view expression reads the
        // presenter.
        this.mPresenter = Presenter;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
