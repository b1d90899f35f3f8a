package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo360.accounts.ui.base.ViewFragment;

/**
 * No page of its own: opens the bind-phone page of the login activity.
 */
public class FlowBindMobileEmptyViewFragment extends ViewFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        showView("qihoo_account_bind_mobile", args);
        return new FrameLayout(mActivity);
    }
}
