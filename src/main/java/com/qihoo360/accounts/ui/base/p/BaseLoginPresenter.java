package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.IAccountListener;
import com.qihoo360.accounts.ui.base.tools.ErrorMessageManager;
import com.qihoo360.accounts.ui.base.tools.ToastManager;

/**
 * A presenter that ends in a signed-in user. The host's IAccountListener (launch extra
 * "qihoo_account_callback_listener") sees the result first; unless it handles it, the activity
 * returns the account and closes.
 */
public abstract class BaseLoginPresenter<VIEW> extends AbsBasePresenter<VIEW> {

    protected IAccountListener mAccountListener;
    protected Bundle mArgsBundle;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mArgsBundle = bundle;
        if (bundle != null && bundle.getSerializable("qihoo_account_callback_listener") instanceof IAccountListener) {
            mAccountListener = (IAccountListener) bundle.getSerializable("qihoo_account_callback_listener");
        }
    }

    public void dealLoginSuccess(UserTokenInfo info) {
        if (mAccountListener == null || !mAccountListener.handleLoginSuccess(mActivity, info)) {
            mActivity.handleLoginSuccess(info);
        }
    }

    /**
     * A failed sign-in: the host's listener first, else a toast. info and from are the failed
     * answer and where it came from, when known.
     */
    public void handleLoginError(int errorType, int errorCode, String errorMessage, RpcResponseInfo info, int from) {
        if (mActivity == null || mAccountListener != null && mAccountListener.handleLoginError(errorType, errorCode, errorMessage)) {
            return;
        }
        ToastManager.getInstance().showToast(mActivity, ErrorMessageManager.getErrorMessage(mActivity, errorType, errorCode, errorMessage));
    }

    public void dealRegisterSuccess(UserTokenInfo info) {
        if (mAccountListener == null || !mAccountListener.handleRegisterSuccess(mActivity, info)) {
            mActivity.handleRegisterSuccess(info);
        }
    }
}
