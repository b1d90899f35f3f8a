/*
 * Writes the type of the last signed-in account to a private preferences file under a fixed key;
 * apply returns before the write reaches disk.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.Context;

/**
 * Remembers the kind of account that signed in last.
 */
public class QAccountInfoLocalManager {

    private final Context mContext;

    public QAccountInfoLocalManager(Context context) {
        mContext = context;
    }

    public void saveLoginedAccountType(String type) {
        mContext.getSharedPreferences("qihoo_accounts_local_info", Context.MODE_PRIVATE).edit()
                .putString("logined_account_type", type).apply();
    }
}
