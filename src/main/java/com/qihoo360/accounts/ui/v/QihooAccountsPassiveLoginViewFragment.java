/*
 * Shows a login page built from caller-supplied settings and hands the login items to a
 * PassiveInputView. onCreateView inflates the layout once, then initParams reads the title,
 * subtitle and item list from the bundle before initView uses them to fill the title bar and input
 * view. setAuthClickListener forwards to the input view, so it can only be called after
 * onCreateView has created it. A click handled by this fragment opens the account login page.
 */
package com.qihoo360.accounts.ui.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.ViewPresenter;
import com.qihoo360.accounts.ui.base.p.PassiveAuthLoginPresenter;
import com.qihoo360.accounts.ui.base.v.IAuthLoginView;
import com.qihoo360.accounts.ui.widget.PassiveInputView;
import com.qihoo360.accounts.ui.widget.TitleBar;

@ViewPresenter(PassiveAuthLoginPresenter.class)
public class QihooAccountsPassiveLoginViewFragment extends ViewFragment implements IAuthLoginView, View.OnClickListener {

    private View mRootView;
    private PassiveInputView mPassiveInputView;

    private String mTitle;
    private String mSubTitle;
    private String mShowItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated only once; on later calls the kept view is detached from its old parent so it
        // can be returned and added again.
        if (mRootView == null) {
            // 创建布局
            mRootView = inflater.inflate(R.layout.view_fragment_passive_login, container, false);
            initParams(savedInstanceState);
            initView(savedInstanceState);
        } else {
            ViewParent parent = mRootView.getParent();
            if (parent != null) {
                ViewGroup vg = ((ViewGroup) parent);
                vg.removeView(mRootView);
            }
        }

        return mRootView;
    }

    /**
     * Reads the bundle without a null check, and must run before initView because initView uses
     * these fields.
     */
    private void initParams(Bundle args) {
        mTitle = args.getString("qihoo_accounts_passive_login_title");
        mSubTitle = args.getString("qihoo_accounts_passive_login_sub_title");
        mShowItems = args.getString("qihoo_accounts_passive_login_items");
    }

    private void initView(Bundle args) {
        TitleBar titleBar = new TitleBar(this, mRootView, args);
        titleBar.updateTitle(mTitle);
        titleBar.setTitleBold();
        TextView subTitle = (TextView) mRootView.findViewById(R.id.qihoo_accounts_title_des);
        subTitle.setText(mSubTitle);
        // The subtitle text is set first, then hidden when it is null or empty.
        if (TextUtils.isEmpty(mSubTitle)) {
            subTitle.setVisibility(View.GONE);
        }
        mPassiveInputView = new PassiveInputView(this, mRootView);
        // The item list string is passed on unchanged; PassiveInputView decides what it shows.
        mPassiveInputView.updateView(mShowItems);
    }

    @Override
    public void setAuthClickListener(IAuthClickListener listener) {
        mPassiveInputView.setAuthClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // Every click this listener receives opens the account login view with a null bundle.
        showView("qihoo_account_login_view", null);
    }
}
