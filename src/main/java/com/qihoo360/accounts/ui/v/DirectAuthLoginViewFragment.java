/*
 * A fragment with no page: onCreateView stores the platform key from the launch arguments and
 * returns an empty FrameLayout. When a listener is set, the key is looked up in the shared item
 * factory and, if found, the listener gets that item's platform name and processor at once.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.AuthLoginByAutoCompleteInfoPresenter;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItem;
import com.qihoo360.accounts.ui.widget.passive.item.PassiveShowItemFactory;

/**
 * No page of its own: starts the third-party sign-in named by the launch argument
 * "qihoo_account_platform" at once.
 */
@ViewPresenter(AuthLoginByAutoCompleteInfoPresenter.class)
public class DirectAuthLoginViewFragment extends ViewFragment implements IAuthLoginView {

    private String mPlatform;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // The arguments must not be null; the key is stored before setAuthClickListener reads it.
        mPlatform = args.getString("qihoo_account_platform");
        // An empty container stands in for the page.
        return new FrameLayout(mActivity);
    }

    @Override
    public void setAuthClickListener(IAuthClickListener listener) {
        PassiveShowItem item = PassiveShowItemFactory.getInstance().create(mPlatform);
        // An unknown or missing key yields no item, and then the listener is never called.
        if (item != null) {
            listener.call(item.getPlatformName(), item.getProcessor());
        }
    }
}
