/*
 * Supplies drawing data for the default account login entry, registered under "default_360": its
 * own account icons, labels and the default passive color. Its processor asks the presenter to
 * show qihoo_account_login_view, passing the bundle and a tips flag derived from the full-page
 * option. It is not an authorization login, so isAuthLogin is false and createAuthListener returns
 * null.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

public class QihooAccountPassiveShowItem implements PassiveShowItem {
    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_account;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_360;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_quc_account;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_360;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_account;
    }

    @Override
    public int getShowColorResId() {
        // Uses the same default passive color as the SMS and phone password items, unlike the
        // operator items.
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {

            @Override
            public boolean executeEvent(String flag, final AbsBasePresenter abp, Bundle bundle) {

                // Defaults to showing tips. A non-null bundle with qihoo_account_is_full_page =
                // true sets false, so a full-page launch omits the main tips, while a null bundle
                // leaves true.
                boolean isShowMainTips = true;
                if (bundle != null) {
                    isShowMainTips = !bundle.getBoolean("qihoo_account_is_full_page", false);
                }

                // The view key selects the account login screen, and the bundle is forwarded
                // unchanged.
                abp.showView("qihoo_account_login_view", bundle, isShowMainTips);

                return false;
            }

            @Override
            public boolean hasDisplayView() {
                return true;
            }

            @Override
            public boolean isAuthLogin() {
                // False here pairs with the null listener; an auth listener only makes sense when
                // this returns true.
                return false;
            }

            @Override
            public AuthListener createAuthListener(Context context, Bundle bundle, final AuthLoginListener listener) {
                return null;
            }
        };
    }

    @Override
    public String getPlatformName() {
        // Must equal the "default_360" key in PassiveShowItemFactory.defaultInit.
        return "default_360";
    }
}
