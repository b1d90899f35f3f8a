package com.qihoo360.accounts.ui.base.v;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;

/**
 * How one login way of the "other ways" list is started: by a third-party sign-in (isAuthLogin,
 * then through createAuthListener unless it has a page of its own) or by opening a page
 * (executeEvent).
 */
public interface IAuthListenerProcessor {

    boolean executeEvent(String flag, AbsBasePresenter presenter, Bundle bundle);

    boolean hasDisplayView();

    boolean isAuthLogin();

    AuthListener createAuthListener(Context context, Bundle bundle, AuthLoginListener listener);
}
