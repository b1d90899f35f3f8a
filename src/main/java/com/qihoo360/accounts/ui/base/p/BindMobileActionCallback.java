package com.qihoo360.accounts.ui.base.p;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.ui.base.AppViewActivity;

import java.io.Serializable;

/**
 * The host hears that the account's phone number was bound or changed.
 */
public interface BindMobileActionCallback extends Serializable {

    void bindMobileSuccess(AppViewActivity activity, UserTokenInfo userInfo);
}
