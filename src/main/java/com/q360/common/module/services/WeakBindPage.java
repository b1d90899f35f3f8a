/*
 * Forwards binding-page callbacks to a page held only through a WeakReference, so this wrapper
 * does not keep the page alive. Each callback is dropped when the page has been collected or, for
 * a Fragment, is no longer attached.
 */
package com.q360.common.module.services;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * 弱引用注册方式
 */
public class WeakBindPage implements IBindPage {

    private WeakReference<IBindPage> pageRef;

    public WeakBindPage(IBindPage page) {
        pageRef = new WeakReference<>(page);
    }

    @Override
    public void onShowBindingView() {
        if (pageRef.get() == null) return;
        if (isPageAttached()) {
            pageRef.get().onShowBindingView();
        }
    }

    @Override
    public void onShowBindSuccessView() {
        if (pageRef.get() == null) return;
        if (isPageAttached()) {
            pageRef.get().onShowBindSuccessView();
        }
    }

    @Override
    public void onShowBindFailureView(int code, String tips) {
        if (pageRef.get() == null) return;
        if (isPageAttached()) {
            pageRef.get().onShowBindFailureView(code, tips);
        }
    }

    @Override
    public void onFinishView() {
        if (pageRef.get() == null) return;
        if (isPageAttached()) {
            pageRef.get().onFinishView();
        }
    }

    /**
     * A Fragment counts as attached only when it has an activity and isAdded is true; any other
     * page counts once it is non-null.
     */
    private boolean isPageAttached() {
        if (pageRef.get() instanceof Fragment) {
            Fragment fragment = (Fragment) pageRef.get();
            return (fragment.getActivity() == null || !fragment.isAdded())
                    ? false : true;
        } else {
            return (pageRef.get() == null)
                    ? false : true;
        }
    }
}
