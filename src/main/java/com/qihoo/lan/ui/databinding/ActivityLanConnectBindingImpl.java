/*
 * Concrete binding for activity_lan_connect. It maps views into an 11-slot array and keeps
 * tvTitle's text in step with the presenter's view model. setLanConnectPresenter and onFieldChange
 * each set a bit in mDirtyFlags and lead to a rebind. executeBindings then takes and clears those
 * bits under the object lock; if any of bits 0x2 to 0x10 is set, it re-reads the active device
 * state. The included failure binding is invalidated, checked, given the lifecycle owner and
 * executed together with this binding.
 */
package com.qihoo.lan.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.databinding.FcLayoutBaseConnectFailureBinding;
import com.q360.common.module.style.CustomDrawableButton;
import com.q360.fastconnect.R;
import com.q360.middle.toolbar.CustomToolbar;
import com.qihoo.lan.model.impl.LanConnectPresenter;
import com.qihoo.lan.model.viewmodle.LanConnectViewModel;
import com.qihoo.lan.ui.BrIdConstants;

public class ActivityLanConnectBindingImpl extends ActivityLanConnectBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 2, the FrameLayout, holds the included fc_layout_base_connect_failure, whose binding is
    // placed in slot 3.
    sIncludes = new ViewDataBinding.IncludedLayouts(11);
    sIncludes.setIncludes(2, 
            new String[] {"fc_layout_base_connect_failure"},
            new int[] {3},
            new int[] {R.layout.fc_layout_base_connect_failure});
    // Views with ids go to slots 4 to 10; slots 0 to 2 are found by their binding tags instead,
    // and slot 1 is tvTitle.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.container_connect_ing, 5);
    sViewsWithIds.put(R.id.tv_sub_title, 6);
    sViewsWithIds.put(R.id.container_progress, 7);
    sViewsWithIds.put(R.id.animation_view_f_c_connect_net, 8);
    sViewsWithIds.put(R.id.list_view, 9);
    sViewsWithIds.put(R.id.btn_next, 10);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;
  @NonNull
  private final FrameLayout mboundView2;

  // Dirty bits: 0x1 failure layout, 0x2 view model, 0x4 presenter, 0x8 activeDeviceState, 0x10 full rebind
  private  long mDirtyFlags = -1L;
  public ActivityLanConnectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ActivityLanConnectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Two observed local fields: 0 is the failure binding and 1 is the view model, matching the
    // cases in onFieldChange.
    super(bindingComponent, root, 2
      , (LottieAnimationView) bindings[8]
      , (FcLayoutBaseConnectFailureBinding) bindings[3]
      , (CustomDrawableButton) bindings[10]
      , (RelativeLayout) bindings[5]
      , (RelativeLayout) bindings[7]
      , (ListView) bindings[9]
      , (TextView) bindings[1]
      , (CustomToolbar) bindings[4]
      , (TextView) bindings[6]
      );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // Clears the binding tags used during mapping; setRootTag then tags the root with this
    // binding.
    this.mboundView0.setTag(null);
    this.mboundView2 = (FrameLayout) bindings[2];
    this.mboundView2.setTag(null);
    this.tvTitle.setTag(null);
    setRootTag(root);
    // Forces a first full pass: the flags become 0x10, which passes the 0x1e check in
    // executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The flags are assigned rather than OR-ed, because 0x10 alone already passes the 0x1e
        // check in executeBindings.
        mDirtyFlags = 0x10L;
    }
    baseConnectFailure.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the included layout counts too, so this reports true until both bindings
    // have run.
    if (baseConnectFailure.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only lanConnectPresenter (6) is accepted; any other id, such as UdpScanPresenter (1),
    // returns false.
    if (BrIdConstants.lanConnectPresenter == variableId) {
      setLanConnectPresenter((LanConnectPresenter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setLanConnectPresenter(@Nullable LanConnectPresenter LanConnectPresenter) {
    this.mLanConnectPresenter = LanConnectPresenter;
    synchronized(this) {
      // 0x4 lies inside the 0x1e mask, so the next pass re-reads the view model; a null presenter
      // leaves the title set to null.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BrIdConstants.lanConnectPresenter);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The included binding gets the same owner, so it observes under the same lifecycle as this
    // one.
    baseConnectFailure.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onFailureBindingChanged((FcLayoutBaseConnectFailureBinding) object, fieldId);
      case 1 :
        return onViewModelChanged((LanConnectViewModel) object, fieldId);
    }
    return false;
  }
  private boolean onFailureBindingChanged(FcLayoutBaseConnectFailureBinding ConnectFailureBinding, int fieldId) {
    // Only a whole-object change sets 0x1. That bit marks bindings as pending but, being outside
    // 0x1e, does not by itself refresh tvTitle.
    if (fieldId == BrIdConstants._all) {
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    return false;
  }
  private boolean onViewModelChanged(LanConnectViewModel ViewModel, int fieldId) {
    if (fieldId == BrIdConstants._all) {
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        return true;
    }
    // An activeDeviceState (2) change sets 0x8; any other property id returns false and causes no
    // rebind.
    if (fieldId == BrIdConstants.activeDeviceState) {
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Snapshot and clear under the lock, so bits set by another thread after this point are
        // kept for the next pass.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        com.q360.middle.viper.core.view.BaseView lanConnectPresenter = this.mLanConnectPresenter;
        LanConnectViewModel viewModel = null;
        String stateTips = null;

        // 0x1e equals 0x2, 0x4, 0x8 and 0x10 combined, with 0x1 left out: flags of 0x1 skip this
        // block, while 0x5 enters it.
        if ((dirtyFlags & 0x1eL) != 0) {

                if (lanConnectPresenter != null) {
                    // read viewModel
                    viewModel = (LanConnectViewModel) lanConnectPresenter.getViewModel();
                }
                // This runs even when viewModel is null, so slot 1 follows the current view model
                // and an old one stops being observed.
                updateRegistration(1, viewModel);

                if (viewModel != null) {
                    // read viewModel.state
                    stateTips = viewModel.getActiveDeviceState();
                }
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            // stateTips stays null when the presenter or its view model is missing, which clears
            // the title.
            TextViewBindingAdapter.setText(this.tvTitle, stateTips);
        }
        // Runs the included failure binding's pending work after this binding's own.
        executeBindingsOn(baseConnectFailure);
  }
}
