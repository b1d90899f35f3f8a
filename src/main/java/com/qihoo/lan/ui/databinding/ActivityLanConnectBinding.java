/*
 * Abstract holder for the views of the activity_lan_connect layout and its LanConnectPresenter
 * variable. ActivityLanConnectBindingImpl locates each view and passes it in through the
 * constructor, and the fields are final after that. baseConnectFailure is not a view but the
 * binding of an included failure layout, and it is linked to this binding as its container.
 */
package com.qihoo.lan.ui.databinding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.q360.common.module.databinding.FcLayoutBaseConnectFailureBinding;
import com.q360.common.module.style.CustomDrawableButton;
import com.q360.middle.toolbar.CustomToolbar;
import com.qihoo.lan.model.impl.LanConnectPresenter;

public abstract class ActivityLanConnectBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationViewFCConnectNet;

  @NonNull
  public final FcLayoutBaseConnectFailureBinding baseConnectFailure;

  @NonNull
  public final CustomDrawableButton btnNext;

  @NonNull
  public final RelativeLayout containerConnectIng;

  @NonNull
  public final RelativeLayout containerProgress;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final CustomToolbar toolbar;

  @NonNull
  public final TextView tvSubTitle;

  /**
   * Written by setLanConnectPresenter in the Impl; executeBindings reads its view model to fill in
   * tvTitle.
   */
  @Bindable
  public LanConnectPresenter mLanConnectPresenter;

  /**
   * _localFieldCount is the number of observable slots the subclass tracks; the Impl passes 2.
   */
  public ActivityLanConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animationViewFCConnectNet, FcLayoutBaseConnectFailureBinding baseConnectFailure,
      CustomDrawableButton btnNext, RelativeLayout containerConnectIng,
      RelativeLayout containerProgress, ListView listView, TextView tvTitle, CustomToolbar toolbar,
      TextView tvSubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationViewFCConnectNet = animationViewFCConnectNet;
    this.baseConnectFailure = baseConnectFailure;
    // This must run after the field is assigned; it registers the included failure binding with
    // this one as its containing binding.
    setContainedBinding(this.baseConnectFailure);
    this.btnNext = btnNext;
    this.containerConnectIng = containerConnectIng;
    this.containerProgress = containerProgress;
    this.listView = listView;
    this.tvTitle = tvTitle;
    this.toolbar = toolbar;
    this.tvSubTitle = tvSubTitle;
  }
}
