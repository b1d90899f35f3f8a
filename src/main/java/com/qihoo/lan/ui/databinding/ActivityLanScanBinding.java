/*
 * Abstract holder for the five views of activity_lan_scan and its UdpScanPresenter variable;
 * ActivityLanScanBindingImpl finds the views and passes them through the constructor.
 */
package com.qihoo.lan.ui.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.style.CustomDrawableButton;
import com.q360.middle.toolbar.CustomToolbar;
import com.qihoo.lan.model.impl.LanScanPresenter;

public abstract class ActivityLanScanBinding extends ViewDataBinding {
  @NonNull
  public final CustomDrawableButton btnDeviceScan;

  @NonNull
  public final RelativeLayout customLayer;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final CustomToolbar toolbar;

  @NonNull
  public final TextView tvSearchTips;

  /**
   * Stored by setUdpScanPresenter in the Impl; the Impl's executeBindings never reads it.
   */
  @Bindable
  public LanScanPresenter mUdpScanPresenter;

  public ActivityLanScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomDrawableButton btnDeviceScan, RelativeLayout customLayer,
      LottieAnimationView lottieView, CustomToolbar toolbar, TextView tvSearchTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDeviceScan = btnDeviceScan;
    this.customLayer = customLayer;
    this.lottieView = lottieView;
    this.toolbar = toolbar;
    this.tvSearchTips = tvSearchTips;
  }
}
