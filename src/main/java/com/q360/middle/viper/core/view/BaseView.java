/*
 * Base view layer that ties one view model to a BindingView presenter and forwards lifecycle and
 * visibility events to it. bindViewModel must run before any forwarding method, since those call
 * the view model directly. The presenter can be set before or after binding: bindViewModel and
 * setPresenter both pass it to the view model, so the view model holds whichever was set last.
 * Context, activity and binding all come from the presenter and are null while it is unset.
 */
package com.q360.middle.viper.core.view;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.q360.middle.viper.core.binding.BindingView;
import com.q360.middle.viper.core.contract.HasViewModel;
import com.q360.middle.viper.core.viewmodel.ViewModel;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * View层基类,与(VM extends ViewModel,VB extends ViewDataBinding) 绑定
 */
public abstract class BaseView<VM extends ViewModel, VB extends ViewDataBinding> implements HasViewModel<VM>, Serializable {

    private VM viewModel;
    private BindingView<VB, ? extends BaseView> presenter;
    private WeakReference<Activity> activityRef;
    private boolean firstLoad = true;

    public void bindViewModel() {
        viewModel = createViewModel();
        viewModel.setView(presenter);
        viewModel.bindPresenter();
    }


    public void onParentVisibilityChanged(boolean visible) {
        viewModel.onParentVisibilityChanged(visible);
    }

    public void onUserVisibilityChanged(boolean visible) {
        // Cleared before forwarding, so isFirstLoad already returns false inside the view model's
        // handler for the first call.
        if (firstLoad) {
            firstLoad = false;
        }
        viewModel.onUserVisibilityChanged(visible);
    }

    public void onViewDestroyed() {
        viewModel.onViewDestroyed();
    }

    public boolean isFirstLoad() {
        return firstLoad;
    }

    public Context getContext() {
        return presenter != null ? presenter.getContext() : null;
    }

    public Activity getActivity() {
        if (presenter != null) {
            // The activity is wrapped once, from the presenter present at the first call, and that
            // reference is reused afterward.
            if (activityRef == null) {
                activityRef = new WeakReference<>(presenter.getHostActivity());
            }
            return activityRef.get();
        }
        return null;
    }

    public VB getBinding() {
        return presenter != null ? presenter.getBinding() : null;
    }

    /**
     * Makes this view's view model; bindViewModel calls it once.
     */
    public abstract VM createViewModel();

    public VM getViewModel() {
        return viewModel;
    }

    public void setPresenter(@NonNull BindingView<VB, ? extends BaseView> presenter) {
        this.presenter = presenter;
        if (viewModel != null) {
            viewModel.setView(presenter);
        }
    }

    public void onResume() {

    }

    public void onPause() {

    }
}
