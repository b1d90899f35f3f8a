/*
 * Lets the host build, store and hand back the presenter and view that a delegate wires together.
 */
package com.q360.voice.base.mvp;

import androidx.annotation.NonNull;

import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.mvp.view.MvpView;

public interface MvpDelegateCallback<V extends MvpView, P extends Presenter<V>> {

    @NonNull
    P createPresenter();

    P getPresenter();

    V getMvpView();

    void onPresenterCreated(P presenter);

}
