/*
 * Fragment base that owns a PresenterHolder, initializes it when the view is created and forwards
 * resume, pause, view destruction, destruction and state saving to it, acting itself as the
 * BindingView. Resume and pause reach the holder after the superclass; the other events reach it
 * before.
 */
package com.q360.middle.viper.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.q360.middle.viper.core.binding.BindingView;
import com.q360.middle.viper.core.binding.PresenterHolder;
import com.q360.middle.viper.core.contract.HasPresenter;
import com.q360.middle.viper.core.view.BaseView;
import com.q360.middle.viper.ui.fragment.BaseFragment;

public abstract class BasePresenterFragment<P extends BaseView, VB extends ViewDataBinding> extends BaseFragment implements HasPresenter<P>, BindingView<VB, P> {
    private final PresenterHolder<VB, P> presenterHolder = new PresenterHolder<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Init runs on every view creation, and the root of the holder's binding becomes the
        // fragment's view, so the binding must exist once init returns.
        presenterHolder.init(this, this, savedInstanceState);
        return presenterHolder.getBinding().getRoot();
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

    @Override
    public void onDestroyView() {
        // The holder hears of view destruction before the superclass tears the view down.
        presenterHolder.onViewDestroyed(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        presenterHolder.onFragmentDestroyed(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        presenterHolder.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Context getContext() {
        // Null while the fragment has no activity; otherwise the application context, not the
        // activity.
        return getActivity() != null ? getActivity().getApplicationContext() : null;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    public P getPresenter() {
        return presenterHolder.getPresenter();
    }

    @Override
    public VB getBinding() {
        return presenterHolder.getBinding();
    }
}
