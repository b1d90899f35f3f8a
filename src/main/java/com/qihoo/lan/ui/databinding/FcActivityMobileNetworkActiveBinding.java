/*
 * Abstract holder for the eleven views of the fc_activity_mobile_network_active layout and its
 * MobileNetActivePresenter variable. DataBinderMapperImpl builds
 * FcActivityMobileNetworkActiveBindingImpl for this layout once the root tag matches, and that
 * subclass supplies the views. The fields include separate containers for the connecting, success
 * and error states, plus two Lottie animation views.
 */
package com.qihoo.lan.ui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.style.CustomDrawableButton;
import com.q360.middle.toolbar.CustomToolbar;
import com.qihoo.lan.model.impl.MobileNetActivePresenter;

public abstract class FcActivityMobileNetworkActiveBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationViewFCConnectNet;

  @NonNull
  public final LottieAnimationView connectAnimation;

  @NonNull
  public final CustomDrawableButton btnNext;

  @NonNull
  public final LinearLayout containerConnectError;

  @NonNull
  public final RelativeLayout containerConnectIng;

  @NonNull
  public final RelativeLayout containerConnectSuccess;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final ImageView imageIcon;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final CustomToolbar toolbar;

  @NonNull
  public final TextView tvSubTitle;

  @Bindable
  public MobileNetActivePresenter mMobileNetPresenter;

  public FcActivityMobileNetworkActiveBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LottieAnimationView animationViewFCConnectNet,
      LottieAnimationView connectAnimation, CustomDrawableButton btnNext,
      LinearLayout containerConnectError, RelativeLayout containerConnectIng, RelativeLayout containerConnectSuccess,
      RelativeLayout layoutHeader, ImageView imageIcon, TextView tvHint, CustomToolbar toolbar,
      TextView tvSubTitle) {
    // _localFieldCount is passed to ViewDataBinding as the number of observable slots; unlike the
    // connect binding, no included binding is registered here.
    super(_bindingComponent, _root, _localFieldCount);
    this.animationViewFCConnectNet = animationViewFCConnectNet;
    this.connectAnimation = connectAnimation;
    this.btnNext = btnNext;
    this.containerConnectError = containerConnectError;
    this.containerConnectIng = containerConnectIng;
    this.containerConnectSuccess = containerConnectSuccess;
    this.layoutHeader = layoutHeader;
    this.imageIcon = imageIcon;
    this.tvHint = tvHint;
    this.toolbar = toolbar;
    this.tvSubTitle = tvSubTitle;
  }
}
