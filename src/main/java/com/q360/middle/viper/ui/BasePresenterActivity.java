/*
 * Activity base that owns a PresenterHolder and forwards creation, resume, pause, state saving and
 * destruction to it, acting itself as the BindingView the presenter uses. Each forward runs after
 * the superclass call.
 */
package com.q360.middle.viper.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.q360.middle.viper.core.binding.BindingConfig;
import com.q360.middle.viper.core.binding.BindingView;
import com.q360.middle.viper.core.binding.PresenterHolder;
import com.q360.middle.viper.core.contract.HasPresenter;
import com.q360.middle.viper.core.view.BaseView;

/**
 * 带有Presenter(绑定)的基类activity
 */
public abstract class BasePresenterActivity<P extends BaseView, VB extends ViewDataBinding> extends BaseActivity implements HasPresenter<P>, BindingView<VB, P> {
    private final PresenterHolder<VB, P> presenterHolder = new PresenterHolder<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config from createPresenterFactory is handed over before init, which gets this
        // activity as both host and binding view.
        presenterHolder.setConfig(createPresenterFactory());
        presenterHolder.init(this, this, savedInstanceState);
    }


    public P getPresenter() {
        return presenterHolder.getPresenter();
    }


    @Override
    public void onResume() {
        super.onResume();
        presenterHolder.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenterHolder.onPause();
    }


    /**
     * Returns the application context, not this activity, so presenters that need the activity
     * should use getHostActivity.
     */
    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }


    @Override
    public VB getBinding() {
        return presenterHolder.getBinding();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterHolder.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenterHolder.onActivityDestroyed(this);
    }

    /**
     * Called once per onCreate; supplies the config the holder is given.
     */
    public abstract BindingConfig createPresenterFactory();
}
