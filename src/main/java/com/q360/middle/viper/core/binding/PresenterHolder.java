package com.q360.middle.viper.core.binding;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.q360.middle.viper.core.contract.HasPresenter;
import com.q360.middle.viper.core.view.BaseView;

/**
 * Owns the binding and the presenter of one activity or fragment: the binding is made from the
 * host's layout (as the activity's content view when the host is an activity), then the presenter
 * is created, handed the host and bound to its view model.
 */
public class PresenterHolder<VB extends ViewDataBinding, P extends BaseView> {
    private BindingConfig config;
    private VB binding;
    private P presenter;

    public void setConfig(BindingConfig config) {
        this.config = config;
    }

    public void init(HasPresenter<P> owner, BindingView<VB, P> view, Bundle savedInstanceState) {
        Activity activity = view.getHostActivity();
        if (owner instanceof Activity) {
            binding = DataBindingUtil.setContentView(activity, view.getLayoutId());
        } else {
            binding = DataBindingUtil.inflate(LayoutInflater.from(activity), view.getLayoutId(), null, false);
        }
        presenter = owner.createPresenter();
        presenter.setPresenter(view);
        presenter.bindViewModel();
        if (config != null && binding != null) {
            binding.setVariable(config.getVariableId(), presenter);
        }
    }

    public P getPresenter() {
        return presenter;
    }

    public VB getBinding() {
        return binding;
    }

    public void onResume() {
        presenter.onResume();
    }

    public void onPause() {
        presenter.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
        // The destroyed page is hidden for good: its presenter ends its work (MobileNetActivePresenter.destroy).
        presenter.onUserVisibilityChanged(false);
        presenter.onViewDestroyed();
    }

    public void onViewDestroyed(Fragment fragment) {
        presenter.onViewDestroyed();
    }

    public void onFragmentDestroyed(Fragment fragment) {
        presenter = null;
        binding = null;
    }
}
