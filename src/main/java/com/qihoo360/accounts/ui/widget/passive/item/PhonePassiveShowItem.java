/*
 * Supplies drawing data for the SMS phone login entry: two icons, two labels, a passive main icon
 * and a text color. It also supplies a processor that opens the SMS phone login view through the
 * presenter. The entry is not an authorization login, so isAuthLogin is false and
 * createAuthListener returns null. Its platform key "SMS" matches the key under which
 * PassiveShowItemFactory registers this class.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

public class PhonePassiveShowItem implements PassiveShowItem {

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_sms;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_phone;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_quc_sms;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_phone;
    }

    @Override
    public int getPassiveMainIconRes() {
        return R.drawable.icon_passive_main_sms;
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        // A new anonymous processor is returned on each call, and it holds no state of its own.
        return new IAuthListenerProcessor() {

            @Override
            public boolean executeEvent(String flag, final AbsBasePresenter abp, Bundle bundle) {

                // Tips are shown by default. A non-null bundle with qihoo_account_is_full_page =
                // true turns them off, and a null bundle or an absent key keeps them on.
                boolean isShowMainTips = true;
                if (bundle != null) {
                    isShowMainTips = !bundle.getBoolean("qihoo_account_is_full_page", false);
                }

                // The bundle is passed on unchanged to the view, along with the computed tips
                // flag.
                abp.showView("qihoo_account_sms_phone_login_view", bundle, isShowMainTips);

                return false;
            }

            @Override
            public boolean hasDisplayView() {
                return true;
            }

            @Override
            public boolean isAuthLogin() {
                // False pairs with the null listener below, so the two answers must change
                // together.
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
        // Must stay equal to the "SMS" key used in PassiveShowItemFactory.defaultInit, or lookups
        // by platform name and by factory key would disagree.
        return "SMS";
    }
}
