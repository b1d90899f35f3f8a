package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;

/**
 * A presenter that ends in a signed-in user. The host's IAccountListener (launch extra
 * "qihoo_account_callback_listener") sees the result first; unless it handles it, the activity
 * returns the account and closes.
 */
public abstract class BaseLoginPresenter<VIEW> extends AbsBasePresenter<VIEW> {

    protected IAccountListener mAccountListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null && bundle.getSerializable("qihoo_account_callback_listener") instanceof IAccountListener) {
            mAccountListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        }
    }

    public void dealLoginSuccess(UserTokenInfo info) {
        if (mAccountListener == null || !mAccountListener.handleLoginSuccess(mActivity, info)) {
            mActivity.handleLoginSuccess(info);
        }
    }

    public void dealRegisterSuccess(UserTokenInfo info) {
        if (mAccountListener == null || !mAccountListener.handleRegisterSuccess(mActivity, info)) {
            mActivity.handleRegisterSuccess(info);
        }
    }
}
