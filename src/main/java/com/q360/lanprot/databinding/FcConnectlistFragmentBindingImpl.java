/*
 * Concrete binding for the connect list layout. The id map fixes where each view lands in the
 * bindings array, the constructor casts those slots into fields, and a dirty flag records pending
 * bindings. executeBindings only clears the flag, so the presenter variable changes nothing on
 * screen.
 */
package com.q360.lanprot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.q360.fastconnect.R;
import com.q360.lanprot.BR;
import com.q360.lanprot.core.presenter.ConnectListPresenter;
import com.q360.middle.toolbar.CustomToolbar;

public class FcConnectlistFragmentBindingImpl extends FcConnectlistFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root, toolbar is slot 1 and recycler_view is slot 2, which matches the 3
        // slots requested from mapBindings.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.recycler_view, 2);
    }
    @NonNull
    private final RelativeLayout rootLayout;

    /**
     * Starts with every bit set, so hasPendingBindings is true until executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public FcConnectlistFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FcConnectlistFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[2]
            , (CustomToolbar) bindings[1]
            );
        // The root is kept privately here because the abstract binding has no field for it.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 2 is the only bit used; executeBindings clears it to 0.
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
        // Only BR.connectListPresenter is accepted; any other id returns false.
        if (BR.connectListPresenter == variableId) {
            setPresenter((ConnectListPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable ConnectListPresenter Presenter) {
        // Plain assignment with no dirty flag or notification, because no view expression reads
        // the presenter.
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
