/*
 * Fragment base that forwards onCreate, onViewCreated, onDestroyView and onDestroy to one lazily
 * built FragmentMvpDelegate, each after the superclass call, with this fragment as both host and
 * callback. The delegate returns the presenter through onPresenterCreated, which stores it for
 * getPresenter. getMvpView casts this without a check, so subclasses must implement V.
 */
package com.q360.voice.base.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.q360.middle.viper.ui.fragment.BaseFragment;
import com.q360.voice.base.mvp.FragmentMvpDelegate;
import com.q360.voice.base.mvp.MvpDelegate;
import com.q360.voice.base.mvp.MvpDelegateCallback;
import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.mvp.view.MvpView;

/**
 * 支持MVP的Fragment
 */
public abstract class MvpFragment<V extends MvpView, P extends Presenter<V>>
        extends BaseFragment implements MvpDelegateCallback<V, P> {

    public MvpDelegate<V, P> mvpDelegate;
    public P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMvpDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMvpDelegate().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forwarded separately from onDestroy because a fragment's view can be destroyed and
        // recreated while the fragment itself lives on.
        getMvpDelegate().onDestroyView();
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

    @Override
    public void onPresenterCreated(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public V getMvpView() {
        return (V) this;
    }

    /**
     * Built on the first call from any lifecycle method, and every later call reuses the same
     * instance.
     */
    public MvpDelegate<V, P> getMvpDelegate() {
        if (mvpDelegate == null) {
            mvpDelegate = new FragmentMvpDelegate<>(this, this);
        }
        return mvpDelegate;
    }
}
