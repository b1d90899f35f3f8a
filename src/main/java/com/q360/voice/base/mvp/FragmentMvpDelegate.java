/*
 * Ties a Fragment's lifecycle to a presenter supplied through MvpDelegateCallback. onCreate asks
 * the callback to build the presenter and passes it to onPresenterCreated, so the callback must
 * store it for later getPresenter calls. onViewCreated then attaches the callback's view,
 * onDestroyView detaches it and onDestroy destroys the presenter; each later step throws if the
 * presenter is null.
 */
package com.q360.voice.base.mvp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.q360.voice.base.mvp.presenter.Presenter;
import com.q360.voice.base.mvp.view.MvpView;

import java.util.Objects;

public class FragmentMvpDelegate<V extends MvpView, P extends Presenter<V>> implements MvpDelegate<V, P> {

    /**
     * Shared by all instances; when true, attach and detach are logged.
     */
    public static boolean DEBUG = false;

    public Fragment fragment;
    private boolean viewAttached = false;

    private MvpDelegateCallback<V, P> mvpDelegateCallback;

    /**
     * A null argument fails here with NullPointerException rather than later in a lifecycle
     * callback.
     */
    public FragmentMvpDelegate(@NonNull Fragment fragment, @NonNull MvpDelegateCallback<V, P> delegateCallback) {
        Objects.requireNonNull(delegateCallback, "MvpDelegateCallback is null!");
        Objects.requireNonNull(fragment, "Fragment is null!");

        this.fragment = fragment;
        this.mvpDelegateCallback = delegateCallback;
    }

    private P createPresenter() {
        return mvpDelegateCallback.createPresenter();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        P presenter = getNonNullPresenter();

        presenter.attachView(getNonNullView());

        if (DEBUG) {
            Log.d("FragmentMvpVSDelegate", "View" + getNonNullView() + " attached to Presenter " + presenter);
        }
        viewAttached = true;
    }

    /**
     * A null means onCreate has not run or onPresenterCreated did not keep the presenter, so this
     * fails fast with NullPointerException.
     */
    private P getNonNullPresenter() {
        P presenter = mvpDelegateCallback.getPresenter();
        Objects.requireNonNull(presenter, "Presenter returned from getPresenter() is null");
        return presenter;
    }

    private V getNonNullView() {
        V view = mvpDelegateCallback.getMvpView();
        Objects.requireNonNull(view, "View returned from getMvpView() is null");
        return view;
    }


    @Override
    public void onDestroyView() {
        viewAttached = false;

        P presenter = getNonNullPresenter();
        presenter.detach();

        if (DEBUG) {
            Log.d("FragmentMvpVSDelegate",
                    "detached MvpView from Presenter. MvpView " + mvpDelegateCallback.getMvpView() + "   Presenter: "
                            + getNonNullPresenter());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 创建presenter
        P presenter = createPresenter();
        // A null from createPresenter is rejected with IllegalStateException before it reaches
        // onPresenterCreated.
        if (presenter == null) {
            throw new IllegalStateException(
                    "Oops, Presenter is null. This seems to be a Mosby internal bug. Please report this issue here: "
                            + "https://github.com/sockeqwe/mosby/issues");
        }
        // notify delegate that presenter has been created
        mvpDelegateCallback.onPresenterCreated(presenter);
    }


    /**
     * Only destroys; detaching is left to onDestroyView, which a Fragment runs before onDestroy.
     */
    @Override
    public void onDestroy() {
        P presenter = getNonNullPresenter();
        // Destroy presenter
        presenter.destroy();
    }


}
