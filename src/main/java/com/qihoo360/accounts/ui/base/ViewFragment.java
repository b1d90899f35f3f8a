package com.qihoo360.accounts.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of an AppViewActivity. The activity makes it, gives it its key (name + stack index)
 * and its presenters (see ViewPresenter), and shows the view it builds.
 */
public abstract class ViewFragment {

    public String mKey;
    public int mIndex;
    public AppViewActivity mActivity;
    private IJump mJump;
    private boolean mFirstPage;
    private boolean mFullScreen;
    private boolean mBackPressState = true;

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args);

    public void setJump(IJump jump) {
        mJump = jump;
    }

    public void setActivity(AppViewActivity activity) {
        mActivity = activity;
    }

    public AppViewActivity getAppViewActivity() {
        return mActivity;
    }

    public String getKey() {
        return mKey;
    }

    public String generateCurrentKey() {
        return mKey + mIndex;
    }

    public void setFirstPage(boolean firstPage) {
        mFirstPage = firstPage;
    }

    public boolean isFirstPage() {
        return mFirstPage;
    }

    public void setFullScreen(boolean fullScreen) {
        mFullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * False while the page handles back itself (e.g. a dialog over it), so the activity does not
     * go back a page.
     */
    public boolean getBackPressState() {
        return mBackPressState;
    }

    public void setBackPressState(boolean state) {
        mBackPressState = state;
    }

    public void onBackPressed() {
    }

    /** True when the page hides its back button. */
    public boolean isNotShowBack() {
        return false;
    }

    public void showView(String key, Bundle bundle) {
        showView(key, bundle, false);
    }

    public void showView(String key, Bundle bundle, boolean clearPreViews) {
        if (mJump != null) {
            mJump.jump(key, bundle, clearPreViews);
        }
    }

    public void showView(String key, Bundle bundle, int requestCode) {
        if (mJump != null) {
            mJump.jump(key, bundle, requestCode);
        }
    }

    public void backView() {
        mActivity.backView();
    }
}
