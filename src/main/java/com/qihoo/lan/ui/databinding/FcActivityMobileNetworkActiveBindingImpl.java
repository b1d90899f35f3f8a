/*
 * Binds a layout rooted in a RelativeLayout to a mobile-network presenter, and shows the
 * active-device state string from the presenter's view model in the hint TextView. Setting the
 * presenter, a change to the observed view model and a full invalidation each set their own bit in
 * mDirtyFlags and request a rebind. executeBindings then takes and clears those bits under the
 * object lock, reads the presenter's current view model, registers as its observer in slot 0, and
 * writes the state text. Every flag in 0xf leads to the same full recompute.
 */
package com.qihoo.lan.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.q360.fastconnect.R;
import com.qihoo.lan.ui.BR;

public class FcActivityMobileNetworkActiveBindingImpl extends FcActivityMobileNetworkActiveBinding  {

    /**
     * No included layouts are mapped, so mapBindings gets null for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to their slots in the bindings array; slots 0 and 1 are not listed because the
     * root and the hint view are found through their layout tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.container_connect_ing, 3);
        sViewsWithIds.put(R.id.tv_sub_title, 4);
        sViewsWithIds.put(R.id.container_progress, 5);
        sViewsWithIds.put(R.id.animation_view_f_c_connect_net, 6);
        sViewsWithIds.put(R.id.container_connect_error, 7);
        sViewsWithIds.put(R.id.error_img, 8);
        sViewsWithIds.put(R.id.container_connect_success, 9);
        sViewsWithIds.put(R.id.animation_view_f_c_connect_net_success, 10);
        sViewsWithIds.put(R.id.btn_next, 11);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public FcActivityMobileNetworkActiveBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into a 12-slot array, indexes 0 to 11, which the private
        // constructor casts slot by slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FcActivityMobileNetworkActiveBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable local fields, matching the single slot 0 that
        // executeBindings registers for the view model.
        super(bindingComponent, root, 1
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (com.q360.common.module.style.CustomDrawableButton) bindings[11]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (com.q360.middle.toolbar.CustomToolbar) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the binding tags that mapBindings used to find the root and hint views.
        this.rootLayout.setTag(null);
        this.tvHint.setTag(null);
        setRootTag(root);
        // Sets the full-invalidation bit so the first rebind populates the hint text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 is the full-invalidation bit, and any pending bits
                // are folded into the recompute that 0x8 already triggers.
                mDirtyFlags = 0x8L;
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
        // Only the presenter variable is recognized; any other ID returns false and changes
        // nothing.
        boolean variableSet = true;
        if (BR.mobileNetPresenter == variableId) {
            setMobileNetPresenter((com.qihoo.lan.model.impl.MobileNetActivePresenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMobileNetPresenter(@Nullable com.qihoo.lan.model.impl.MobileNetActivePresenter MobileNetPresenter) {
        this.mMobileNetPresenter = MobileNetPresenter;
        synchronized(this) {
            // Bit 0x2 marks a presenter change, so executeBindings will read the new presenter's
            // view model and re-register.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mobileNetPresenter);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable, the view model passed to updateRegistration in
        // executeBindings.
        switch (localFieldId) {
            case 0 :
                return onMobileNetViewModelChange((com.qihoo.lan.model.viewmodle.MobileNetViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onMobileNetViewModelChange(com.qihoo.lan.model.viewmodle.MobileNetViewModel MobileNetViewModel, int fieldId) {
        // BR._all means the whole object changed and sets 0x1; a change to activeDeviceState alone
        // sets 0x4; other fields are ignored and return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.activeDeviceState) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving during binding sets fresh
            // bits and is picked up on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mobileNetViewModelGetState = null;
        com.qihoo.lan.model.impl.MobileNetActivePresenter mobileNetPresenter = this.mMobileNetPresenter;
        com.qihoo.lan.model.viewmodle.MobileNetViewModel mobileNetViewModel = null;

        // Any of the four bits runs the same path; for example a state-only change (0x4) still
        // re-reads the presenter's view model.
        if ((dirtyFlags & 0xfL) != 0) {



                if (mobileNetPresenter != null) {
                    // read mobileNetPresenter.viewModel
                    mobileNetViewModel = (com.qihoo.lan.model.viewmodle.MobileNetViewModel) mobileNetPresenter.getViewModel();
                }
                // With a null presenter or view model this registers null, which drops observation
                // of the previous view model.
                updateRegistration(0, mobileNetViewModel);


                if (mobileNetViewModel != null) {
                    // read mobileNetPresenter.viewModel.state
                    mobileNetViewModelGetState = mobileNetViewModel.getActiveDeviceState();
                }
        }
        // batch finished
        if ((dirtyFlags & 0xfL) != 0) {

            // When the presenter or view model is null the state stays null and null is passed as
            // the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHint, mobileNetViewModelGetState);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
