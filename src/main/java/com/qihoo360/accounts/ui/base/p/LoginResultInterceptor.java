package com.qihoo360.accounts.ui.base.p;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;

/**
 * Hands a finished sign-in (after the user completed their info) to the presenter's login end.
 */
public class LoginResultInterceptor {

    private final AppViewActivity mActivity;
    private final BaseLoginPresenter mPresenter;

    public LoginResultInterceptor(AppViewActivity activity, BaseLoginPresenter presenter) {
        mActivity = activity;
        mPresenter = presenter;
    }

    public void dealLoginResult(UserTokenInfo info) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mPresenter.dealLoginSuccess(info);
        }
    }
}
