/*
 * Lists the two e-mail addresses from the arguments as security ways and gives each its own verify
 * action. That action copies the incoming arguments, adds the chosen address under
 * "qihoo_account_verify_email" and opens the e-mail check view with them.
 */
package com.qihoo360.accounts.ui.base.p;

import android.os.Bundle;
import com.qihoo360.accounts.ui.base.v.ISecWaysView;

/**
 * The account's security ways (login e-mail, security e-mail) to verify with; picking one opens
 * its e-mail check.
 */
public class SecWaysPresenter extends AbsBasePresenter<ISecWaysView> {

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // The loop variable is final, so each callback reads its own key when clicked.
        for (final String key : new String[]{"qihoo_account_login_email", "qihoo_account_sec_email"}) {
            UserActionCallback verify = new UserActionCallback() {
                @Override
                public void call() {
                    // The copy leaves the original arguments unchanged, so the two callbacks do
                    // not see each other's address.
                    Bundle args = new Bundle(bundle);
                    args.putString("qihoo_account_verify_email", bundle.getString(key));
                    showView("qihoo_account_verify_sec_way_email", args);
                }
            };
            if (key.endsWith("login_email")) {
                mView.showLoginEmailView(bundle.getString(key), verify);
            } else {
                mView.showSecEmailView(bundle.getString(key), verify);
            }
        }
    }
}
