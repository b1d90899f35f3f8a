package com.q360.voice.base.mvp.presenter;

import androidx.fragment.app.Fragment;

import com.q360.voice.base.mvp.view.MvpView;

import java.lang.ref.WeakReference;

public class BasePresenter<V extends MvpView> implements Presenter<V> {

    /**
     * Weak so a presenter that outlives its view does not keep the view from being collected.
     */
    private WeakReference<V> viewRef;

    @Override
    public void attachView(V mvpView) {
        viewRef = new WeakReference<V>(mvpView);
    }

    @Override
    public void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @Override
    public void destroy() {
        detach();
    }

    /**
     * Returns the MvpView. Can return null if view is not attached to the Presenter
     */
    public V getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * Like mosby's isViewAttached method
     * only use it if you know what you need that method.
     *
     * @return boolean
     */
    public boolean isViewDetached() {
        // A Fragment view also counts as detached when it has no activity, its activity is
        // finishing, or it is not added.
        return viewRef == null || viewRef.get() == null ||
                (viewRef.get() instanceof Fragment &&  (((Fragment)viewRef.get()).getActivity() == null || ((Fragment)viewRef.get()).getActivity().isFinishing() || ! ((Fragment)viewRef.get()).isAdded() ) ) ;
    }
}
