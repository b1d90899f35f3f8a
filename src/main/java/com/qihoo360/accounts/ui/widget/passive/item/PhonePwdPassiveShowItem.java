/*
 * Supplies drawing data for the phone-and-password login entry and a processor that opens the
 * phone password login view. Its passive main icon is the same drawable the SMS item uses, while
 * its other icons and labels are its own. Like the SMS item, it answers false to isAuthLogin and
 * returns no auth listener. Its platform key "PhonePwd" matches its factory registration.
 */
package com.qihoo360.accounts.ui.widget.passive.item;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.socialize.AuthListener;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.oauth.listener.AuthLoginListener;
import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;
import com.qihoo360.accounts.ui.base.v.IAuthListenerProcessor;

public class PhonePwdPassiveShowItem implements PassiveShowItem {

    @Override
    public int getMainIconRes() {
        return R.drawable.but_icon_phone;
    }

    @Override
    public int getMainShowNameRes() {
        return R.string.qihoo_accounts_quick_login_phone_pwd;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_quc_phone;
    }

    @Override
    public int getShowNameRes() {
        return R.string.qihoo_accounts_auth_phone_pwd;
    }

    @Override
    public int getPassiveMainIconRes() {
        // Shares icon_passive_main_sms with PhonePassiveShowItem, so changing that drawable
        // affects both entries.
        return R.drawable.icon_passive_main_sms;
    }

    @Override
    public int getShowColorResId() {
        return R.color.qihoo_accounts_passive_default;
    }

    @Override
    public IAuthListenerProcessor getProcessor() {
        return new IAuthListenerProcessor() {

            @Override
            public boolean executeEvent(String flag, final AbsBasePresenter abp, Bundle bundle) {

                // On by default. For example, a bundle with qihoo_account_is_full_page = true
                // gives false, and null gives true.
                boolean isShowMainTips = true;
                if (bundle != null) {
                    isShowMainTips = !bundle.getBoolean("qihoo_account_is_full_page", false);
                }

                abp.showView("qihoo_account_phone_pwd_login_view", bundle, isShowMainTips);

                return false;
            }

            @Override
            public boolean hasDisplayView() {
                return true;
            }

            @Override
            public boolean isAuthLogin() {
                // False, matching the null returned by createAuthListener.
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
        // Must equal the "PhonePwd" key in PassiveShowItemFactory.defaultInit.
        return "PhonePwd";
    }
}
