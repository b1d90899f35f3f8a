/*
 * Describes the cu operator one-key login entry. Icons, labels and color come from
 * UmcPassiveShowItem, and only the platform key "cu_login" and the processor are overridden here.
 * The processor shows the cu login view and, since it is an authorization login, supplies a
 * CUAuthListener around the caller's listener.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.CUAuthListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/**
 * 中国联通登录
 */
public class CuPassiveShowItem extends UmcPassiveShowItem {

    @Override
    public String getPlatformName() {
        return "cu_login";
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {
            @Override
            public boolean executeEvent(String flag, final AbsBasePresenter abp, Bundle bundle) {
                // Main tips are shown by default. They are hidden only when a non-null bundle
                // carries qihoo_account_is_full_page as true, so a null bundle still shows them.
                boolean isShowMainTips = true;
                if (bundle != null) {
                    isShowMainTips = !bundle.getBoolean("qihoo_account_is_full_page", false);
                }
                abp.showView("qihoo_account_umc_cu_login_view", bundle, isShowMainTips);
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
                // The listener receives the same bundle that executeEvent got, so both see the
                // same launch options.
                return new CUAuthListener(context, bundle, listener);
            }
        };
    }
}
