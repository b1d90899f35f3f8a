/*
 * Activity base that hands its lifecycle to one lazily built ActivityMvpDelegate, which gets this
 * activity as both host and callback. The presenter reaches the activity through
 * onPresenterCreated and is read back by getPresenter. Subclasses supply createPresenter and must
 * themselves implement V, since getMvpView casts this without a check.
 */
package com.q360.voice.base.ui;

import android.os.Bundle;

import com.q360.middle.viper.ui.BaseActivity;
import com.q360.voice.base.mvp.ActivityMvpDelegate;
import com.q360.voice.base.mvp.MvpDelegateCallback;
import com.q360.voice.base.mvp.MvpLifecycle;
import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.mvp.view.MvpView;

/**
 * 支持MVP的activity基类
 */
public abstract class MvpActivity<V extends MvpView, P extends BasePresenter<V>> extends BaseActivity implements MvpDelegateCallback {
    public MvpLifecycle<V, P> mvpDelegate;
    public P presenter;

    /**
     * Untyped callback overload that forwards to the typed version, so the presenter ends up in
     * the presenter field.
     */
    @Override
    public void onPresenterCreated(Presenter presenter) {
        onPresenterCreated((P) presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass runs first, then the delegate.
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    public void onPresenterCreated(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public V getMvpView() {
        return (V) this;
    }

    /**
     * Built on the first call, so lifecycle methods and direct callers all share one delegate.
     */
    public MvpLifecycle<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new ActivityMvpDelegate<>(this, this);
        }
        return mvpDelegate;
    }

    /**
     * 创建Presenter
     */
    public abstract P createPresenter();
}
