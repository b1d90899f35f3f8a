/*
 * Binds a layout's views to typed fields and holds a presenter for it, using the ViewDataBinding
 * machinery. The static id table tells mapBindings which array slot each view goes into. The
 * private constructor then casts those slots into the superclass fields, and invalidateAll marks
 * the binding dirty so that a rebind is scheduled. Dirty state lives in mDirtyFlags and is guarded
 * by the binding's own monitor. executeBindings only clears that state, and setting the presenter
 * never marks it.
 */
package com.q360.lanprot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.q360.fastconnect.R;
import com.q360.lanprot.BrIds;

public class FcLanConnectFragmentBindingImpl extends FcLanConnectFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    
    static {
        sIncludes = null;
        // Each entry maps a view id to its slot in the bindings array. Slot 0 is kept for the root
        // view, so five ids need the six slots passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tv_title, 2);
        sViewsWithIds.put(R.id.tv_sub_title, 3);
        sViewsWithIds.put(R.id.next_container, 4);
        sViewsWithIds.put(R.id.btn_next, 5);
    }
    
    public FcLanConnectFragmentBindingImpl(@Nullable DataBindingComponent root, @NonNull View view) {
        this(root, view, mapBindings(root, view, 6, sIncludes, sViewsWithIds));
    }
    private FcLanConnectFragmentBindingImpl(DataBindingComponent root, View view, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange has nothing to
        // handle. Each cast must fit the view at its slot: slot 0 is the root RelativeLayout and
        // slot 5 is the Button under btn_next.
        super(root, view, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.q360.middle.toolbar.CustomToolbar) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.stateLayout.setTag(null);
        setRootTag(view);
        // Leaves a nonzero dirty flag, so pending bindings are reported until the scheduled
        // executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only the connectPresenter id is accepted, and any other id returns false to tell the
        // caller it was not handled. A value of the wrong type throws ClassCastException at the
        // cast.
        if (BrIds.connectPresenter == variableId) {
            setPresenter((com.q360.lanprot.core.presenter.ConnectPresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.q360.lanprot.core.presenter.ConnectPresenter Presenter) {
        // Stores the presenter without touching mDirtyFlags or requesting a rebind, and no view
        // reads it during executeBindings.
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

    private  long mDirtyFlags = 0xffffffffffffffffL;
}
