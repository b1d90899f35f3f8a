/*
 * Concrete binding for activity_lan_scan: the root goes in slot 0 and five views with ids go in
 * slots 1 to 5. No view is bound to data. Setting the presenter only stores it, no fields are
 * observed, and executeBindings just clears the dirty flags.
 */
package com.qihoo.lan.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.style.CustomDrawableButton;
import com.q360.fastconnect.R;
import com.q360.middle.toolbar.CustomToolbar;
import com.qihoo.lan.model.impl.LanScanPresenter;
import com.qihoo.lan.ui.BrIdConstants;

public class ActivityLanScanBindingImpl extends ActivityLanScanBinding  {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // This layout has no included layouts.
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.lottie_view, 2);
    sViewsWithIds.put(R.id.tv_search_tips, 3);
    sViewsWithIds.put(R.id.btn_device_scan, 4);
    sViewsWithIds.put(R.id.custom_layer, 5);
  }
  // views
  @NonNull
  private final RelativeLayout mboundView0;

  private  long mDirtyFlags = -1L;
  public ActivityLanScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root plus the five views with ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityLanScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // With 0 observed local fields, onFieldChange has nothing to route and always returns false.
    super(bindingComponent, root, 0
      , (CustomDrawableButton) bindings[4]
      , (RelativeLayout) bindings[5]
      , (LottieAnimationView) bindings[2]
      , (CustomToolbar) bindings[1]
      , (TextView) bindings[3]
      );
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 is the only bit used; it keeps hasPendingBindings true until executeBindings runs.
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
    // Only UdpScanPresenter (1) is accepted; any other id returns false.
    if (BrIdConstants.UdpScanPresenter == variableId) {
      setUdpScanPresenter((LanScanPresenter) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setUdpScanPresenter(@Nullable LanScanPresenter UdpScanPresenter) {
    // No dirty bit is set and no rebind is requested, because nothing in this layout depends on
    // the presenter.
    this.mUdpScanPresenter = UdpScanPresenter;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        // Clearing the flags is the entire binding pass.
        mDirtyFlags = 0;
    }
  }
}
