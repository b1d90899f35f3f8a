/*
 * Subclasses supply self() for chained setters and prepareArguments() for their own content; show
 * and showAllowingStateLoss build the fragment through create() and then show or add it under a
 * tag. create() instantiates the fragment class by name with the subclass's bundle, then adds the
 * touch-outside flag and request code to that bundle, links the target fragment and sets
 * cancelability.
 */
package com.qihoo.local.libdialog.core;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Collects a dialog's settings and shows it as a fragment of the given class; subclasses put their
 * own content into the arguments.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    public static final String ARG_REQUEST_CODE = "request_code";
    public static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";
    public static final String DEFAULT_TAG = "simple_dialog";
    /**
     * Used as the request code until setTargetFragment or setRequestCode sets one.
     */
    public static final int DEFAULT_REQUEST_CODE = -42;

    protected final Context mContext;
    protected final FragmentManager mFragmentManager;
    protected final Class<? extends BaseDialogFragment> mClass;
    private Fragment mTargetFragment;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;
    private String mTag = DEFAULT_TAG;
    private int mRequestCode = DEFAULT_REQUEST_CODE;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
        mFragmentManager = fragmentManager;
        // Only the application context is kept, so the builder does not hold on to an activity.
        mContext = context.getApplicationContext();
        mClass = clazz;
    }

    public abstract T self();

    public abstract Bundle prepareArguments();

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public T setCancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return self();
    }

    public T setTargetFragment(Fragment fragment, int requestCode) {
        mTargetFragment = fragment;
        mRequestCode = requestCode;
        return self();
    }

    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    public T setTag(String tag) {
        mTag = tag;
        return self();
    }

    private BaseDialogFragment create() {
        Bundle args = prepareArguments();
        // mClass needs the public no-argument constructor that Fragment.instantiate requires;
        // otherwise instantiation throws.
        BaseDialogFragment fragment = (BaseDialogFragment) Fragment.instantiate(mContext, mClass.getName(), args);
        args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
        args.putInt(ARG_REQUEST_CODE, mRequestCode);
        if (mTargetFragment != null) {
            // The target gets the same request code that goes into the arguments, so both places
            // carry the same value.
            fragment.setTargetFragment(mTargetFragment, mRequestCode);
        }
        fragment.setCancelable(mCancelable);
        return fragment;
    }

    /**
     * Goes through the fragment's own show, which fails like any commit once the host has saved
     * its state; showAllowingStateLoss covers that case.
     */
    public DialogFragment show() {
        BaseDialogFragment fragment = create();
        fragment.show(mFragmentManager, mTag);
        return fragment;
    }

    public DialogFragment showAllowingStateLoss() {
        return showAllowingStateLoss(mTag);
    }

    /**
     * Commits with state loss allowed, so it may be called after the host saved its state.
     */
    public DialogFragment showAllowingStateLoss(String tag) {
        BaseDialogFragment fragment = create();
        // Added without a container, so the dialog fragment appears as its own window rather than
        // inside a view.
        mFragmentManager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        return fragment;
    }
}
