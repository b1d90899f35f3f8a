/*
 * Lets an activity forward its lifecycle to a presenter through a MvpDelegateCallback, which
 * creates the presenter, holds it and supplies the view.
 */
package com.q360.voice.base.mvp;

import android.app.Activity;
import android.os.Bundle;

import com.q360.voice.base.mvp.presenter.BasePresenter;
import com.q360.voice.base.mvp.view.MvpView;

/**
 * Activity counterpart of FragmentMvpDelegate: the presenter is created and attached in onCreate,
 * and detached and destroyed in onDestroy.
 */
public class ActivityMvpDelegate<V extends MvpView, P extends BasePresenter<V>> implements MvpLifecycle<V, P> {
    private final Activity activity;
    private final MvpDelegateCallback<V, P> callback;

    public ActivityMvpDelegate(Activity activity, MvpDelegateCallback<V, P> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onPresenterCreated receives the presenter before attachView, so the host holds it before
        // the view is attached.
        P presenter = callback.createPresenter();
        callback.onPresenterCreated(presenter);
        presenter.attachView(callback.getMvpView());
    }

    @Override
    public void onDestroy() {
        P presenter = callback.getPresenter();
        // The null check covers a host whose getPresenter returns nothing at destroy time.
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
