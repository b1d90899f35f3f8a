/*
 * Checks a password before it is used and reports the first rule it breaks as a toast through
 * ToastManager.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;

import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

public class PasswordCheckUtil {

    /**
     * A password has 6 to 20 characters and no blank; otherwise a toast says why and false comes
     * back.
     */
    public static boolean isPasswordValid(Context context, String password) {
        // 0 means no error; each branch stores a string resource id. The checks run in the order
        // empty, blank, length, so "a b" reports the blank rather than the length.
        int error = 0;
        if (password == null || password.isEmpty()) {
            error = R.string.qihoo_accounts_valid_password_error_null;
        } else if (password.contains(" ")) {
            error = R.string.qihoo_accounts_valid_password_error_blankspace;
        } else if (password.length() < 6 || password.length() > 20) {
            error = R.string.qihoo_accounts_valid_password_error_length;
        }
        if (error != 0) {
            ToastManager.getInstance().showToast(context, ResourceReadUtils.getString(context, error));
            return false;
        }
        return true;
    }
}
