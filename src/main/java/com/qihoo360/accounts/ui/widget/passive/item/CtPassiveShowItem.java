/*
 * Describes the ct operator one-key login entry, reusing every drawing resource from
 * UmcPassiveShowItem. Its processor opens the ct login view through the presenter. Because
 * isAuthLogin answers true, createAuthListener builds a CTAuthListener that receives the context,
 * the bundle and the caller's AuthLoginListener.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.CTAuthListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/**
 * 中国电信登录
 */
public class CtPassiveShowItem extends UmcPassiveShowItem {

    @Override
    public String getPlatformName() {
        return "ct_login";
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {
            @Override
            public boolean executeEvent(String flag, final AbsBasePresenter abp, Bundle bundle) {
                // Defaults to showing the main tips. For example, a bundle holding
                // qihoo_account_is_full_page = true flips this to false, while a missing key or a
                // null bundle leaves it true.
                boolean isShowMainTips = true;
                if (bundle != null) {
                    isShowMainTips = !bundle.getBoolean("qihoo_account_is_full_page", false);
                }
                abp.showView("qihoo_account_umc_ct_login_view", bundle, isShowMainTips);
                return false;
            }

            @Override
            public boolean hasDisplayView() {
                return true;
            }

            @Override
            public boolean isAuthLogin() {
                return true;
            }

            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, final AuthLoginListener listener) {
                // A new listener is built on every call, bound to the given context and bundle.
                return new CTAuthListener(context, bundle, listener);
            }
        };
    }
}
