/*
 * Lists the ways a user can secure an account as rows in a container. onCreateView inflates the
 * layout once and empties the container, then showLoginEmailView and showSecEmailView each add one
 * row when given a non-empty email. Each row is a SecWayView kept in its own field, created on
 * first use and refreshed with an icon, a label, the email and a callback on every call. Because
 * onCreateView clears the container each time, rows only appear if the show methods run after it.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.SecWaysPresenter;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.v.ISecWaysView;
import com.qihoo360.accounts.ui.widget.SecWayView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(SecWaysPresenter.class)
public class SecWaysFragment extends ViewFragment implements ISecWaysView {

    private View mRootView;
    private LinearLayout mSecWaysContainer;
    private TextView mSecWaysTips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the cached root keeps the same container and row objects; detaching it first
        // lets the new container accept it.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.view_fragment_sec_ways, container, false);
            initViews(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mRootView);
            }
        }
        // Clearing here drops rows from an earlier pass, so the show methods start from an empty
        // list each time the view is created.
        mSecWaysContainer.removeAllViews();

        return mRootView;
    }

    private void initViews(Bundle savedInstanceState) {
        TitleBar titleBar = new TitleBar(this, mRootView, savedInstanceState);
        titleBar.updateTitle(R.string.qihoo_accounts_sec_ways_title);

        mSecWaysContainer = (LinearLayout) mRootView.findViewById(R.id.sec_ways_container);

        mSecWaysTips = (TextView) mRootView.findViewById(R.id.sec_ways_tips);
        mSecWaysTips.setText(ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_tips_sec_ways));
    }


    private SecWayView mLoginEmailView;
    @Override
    public void showLoginEmailView(String email, final UserActionCallback callback) {
        // A null or empty email means there is nothing to show for this way, so no row is built or
        // added.
        if (TextUtils.isEmpty(email)) {
            return;
        }

        if (mLoginEmailView == null) {
            mLoginEmailView = new SecWayView(mActivity, mSecWaysContainer);
        }

        mLoginEmailView.update(R.drawable.qihoo_accounts_email,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_sec_ways_login_email),
                email, callback);

        addView(mLoginEmailView);
    }

    private SecWayView mSecEmailView;
    @Override
    public void showSecEmailView(String email, final UserActionCallback callback) {
        if (TextUtils.isEmpty(email)) {
            return;
        }

        if (mSecEmailView == null) {
            mSecEmailView = new SecWayView(mActivity, mSecWaysContainer);
        }

        mSecEmailView.update(R.drawable.qihoo_accounts_email,
                ResourceReadUtils.getString(mActivity, R.string.qihoo_accounts_sec_ways_sec_email),
                email, callback);

        addView(mSecEmailView);
    }

    /**
     * Adds the row's root view to the same container that was handed to the SecWayView
     * constructor.
     */
    private void addView(SecWayView view) {
        mSecWaysContainer.addView(view.getRootView());
    }
}
