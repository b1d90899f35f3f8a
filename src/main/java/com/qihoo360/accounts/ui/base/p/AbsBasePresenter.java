/*
 * Base class for the presenters that links a presenter to its view, host activity and jump
 * manager, all set from outside. The showView overloads and toWebView forward navigation to IJump
 * and do nothing when no jump manager is set. The lifecycle hooks are empty defaults. onDestroy
 * clears the view and the activity, and the subclasses' mActivity null checks use this to ignore
 * callbacks that arrive late.
 */
package com.qihoo360.accounts.ui.base.p;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.accounts.ui.base.AppViewActivity;
import com.qihoo360.accounts.ui.base.IJump;

public abstract class AbsBasePresenter<VIEW> {

    public VIEW mView;
    public AppViewActivity mActivity;
    public IJump mJump;

    public void setActivity(AppViewActivity activity) {
        mActivity = activity;
    }

    public void setView(VIEW view) {
        mView = view;
    }

    public void onDestroy() {
        mView = null;
        mActivity = null;
    }

    public void setJumpManager(IJump jump) {
        mJump = jump;
    }

    public IJump getJumpManager() {
        return mJump;
    }

    public void showView(String tagName, Bundle bundle, boolean animation) {
        if (mJump != null) {
            mJump.jump(tagName, bundle, animation);
        }
    }

    public void showView(String tagName, Bundle bundle, int requestCode) {
        if (mJump != null) {
            mJump.jump(tagName, bundle, requestCode);
        }
    }

    public void showView(String tagName, Bundle bundle) {
        // This overload always jumps without animation.
        showView(tagName, bundle, false);
    }

    public void toWebView(Bundle bundle, int requestCode) {
        if (mJump != null) {
            // The web page is opened by its fixed tag, and the requestCode comes back through
            // onActivityResult.
            mJump.jump("qihoo_account_web_view", bundle, requestCode);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCreate(Bundle bundle) {

    }

    public void onResume() {

    }

    public void onStop() {

    }

    //True is mean onBackPress is consumed
    public boolean onBackPress() {
        // Returning true tells the caller the back press was handled here.
        return false;
    }
}
