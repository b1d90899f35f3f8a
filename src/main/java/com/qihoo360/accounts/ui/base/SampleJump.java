/*
 * Passes each IJump call to its AppViewActivity: a plain jump goes to showView and one with a
 * request code goes to showViewWithResult.
 */
package com.qihoo360.accounts.ui.base;

import android.os.Bundle;

public class SampleJump implements IJump {

    private final AppViewActivity mActivity;

    public SampleJump(AppViewActivity activity) {
        mActivity = activity;
    }

    @Override
    public void jump(String key, Bundle bundle, boolean clearPreViews) {
        mActivity.showView(key, bundle, clearPreViews);
    }

    @Override
    public void jump(String key, Bundle bundle, int requestCode) {
        mActivity.showViewWithResult(key, bundle, requestCode);
    }
}
