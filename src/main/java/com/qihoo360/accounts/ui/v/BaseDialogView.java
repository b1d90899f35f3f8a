/*
 * Abstract base for dialog views shown inside a ViewFragment's activity: it keeps the owning
 * fragment and caches the key that initKey returns, and subclasses build their content in
 * initViews.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo360.accounts.ui.base.ViewFragment;

public abstract class BaseDialogView extends RelativeLayout {

    public ViewFragment mViewFragment;
    private String mKey;

    public BaseDialogView(@NonNull ViewFragment viewFragment, @Nullable Bundle args) {
        super(viewFragment.getAppViewActivity());
        mViewFragment = viewFragment;
        // initKey runs inside this constructor, before subclass fields are assigned, so an
        // implementation must return a value that does not depend on them.
        mKey = initKey();
    }

    public abstract void initViews(Bundle bundle);

    public abstract String initKey();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume all touches so they don't reach the views beneath the dialog
        return true;
    }

    public String getKey() {
        return mKey;
    }
}
