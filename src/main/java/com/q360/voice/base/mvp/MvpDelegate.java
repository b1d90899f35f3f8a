/*
 * Lifecycle hooks a host forwards to an MVP helper: presenter creation and destruction around the
 * view's creation and teardown.
 */
package com.q360.voice.base.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.mvp.view.MvpView;

public interface MvpDelegate<V extends MvpView, P extends Presenter<V>> {

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onDestroyView();

    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

}
