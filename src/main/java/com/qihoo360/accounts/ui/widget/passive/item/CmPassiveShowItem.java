/*
 * Describes one operator one-key login entry for the passive login list. It inherits the icons,
 * labels and color from UmcPassiveShowItem and overrides only the platform key and the processor.
 * When the entry fires, the processor has the presenter show the cm login view, and
 * createAuthListener wraps the caller's listener in a CmAuthListener.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.oauth.listener.CmAuthListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

/**
 * 中国移动登录
 */
public class CmPassiveShowItem extends UmcPassiveShowItem {

    @Override
    public String getPlatformName() {
        return "cm_login";
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {
            @Override
            public boolean executeEvent(String flag, final AbsBasePresenter abp, Bundle bundle) {
                // Tips stay on unless the bundle says otherwise: a null bundle keeps true, and a
                // bundle with qihoo_account_is_full_page set to true gives false, so a full-page
                // launch hides the main tips.
                boolean isShowMainTips = true;
                if (bundle != null) {
                    isShowMainTips = !bundle.getBoolean("qihoo_account_is_full_page", false);
                }
                abp.showView("qihoo_account_umc_cm_login_view", bundle, isShowMainTips);
                return false;
            }

            @Override
            public boolean hasDisplayView() {
                return true;
            }

            @Override
            public boolean isAuthLogin() {
                // True pairs with createAuthListener returning a real listener, unlike the phone
                // and account items, which answer false and return null.
                return true;
            }

            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, final AuthLoginListener listener) {
                return new CmAuthListener(context, bundle, listener);
            }
        };
    }
}
