/*
 * Presenter contract: attach a non-null view, detach it, then destroy, all on the UI thread.
 */
package com.q360.voice.base.mvp.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.q360.voice.base.mvp.view.MvpView;

/**
 * 在初始化 {@link BasePresenter} 时绑定操作.
 */
public interface Presenter<V extends MvpView> {

    @UiThread
    void attachView(@NonNull V mvpView);


    @UiThread
    void detach();


    @UiThread
    void destroy();
}
