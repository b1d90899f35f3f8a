/*
 * Supplies the qq entry of the sign-in ways list. Every icon getter returns the same qq drawable,
 * both name getters return the same qq string, and the colour is the shared dialog account colour.
 * The sign-in itself happens elsewhere: getProcessor returns an object whose createAuthListener
 * wraps the given context, bundle and listener in an OAuthListener.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.OAuthListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/**
 * Sign-in through the qq platform's SDK.
 */
public class QqPassiveShowItem implements PassiveShowItem {

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_qq;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_auth_qq;
    }

    @Override
    public int getIconRes() {
        return R.drawable.but_icon_qq;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_qq;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.but_icon_qq;
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_dialog_account_color;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        // Each call builds a new anonymous processor. It holds no state, so separate calls give
        // distinct objects that behave the same.
        return new IAuthListenerProcessor() {
            @Override
            public boolean executeEvent(String flag, AbsBasePresenter presenter, Bundle bundle) {
                // Declines every event flag, whatever presenter or bundle comes with it.
                return false;
            }

            @Override
            public boolean hasDisplayView() {
                return false;
            }

            @Override
            public boolean isAuthLogin() {
                // Marks this way as an auth login. hasDisplayView above reports that it brings no
                // view of its own.
                return true;
            }

            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, AuthLoginListener listener) {
                return new OAuthListener(context, bundle, listener);
            }
        };
    }

    @Override
    public String getPlatformName() {
        // The name is a lower-case literal, unlike the capitalised name of the Sina item.
        return "qq";
    }
}
