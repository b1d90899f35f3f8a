/*
 * Keeps the logged-in account as one encrypted string under a single key in a private preferences
 * file. store encrypts and writes it, get reads and decrypts it, and clear removes the key.
 */
package com.elneren.shixipc.qihoo;

import android.content.Context;

import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.userinfo.settings.tools.AccountStoreSecurityUtils;

/**
 * The logged-in account, kept encrypted in the app's preferences.
 */
public class ManageLogin {
    /**
     * A different file from SPHelper's, so clearing the login never touches other settings.
     */
    private static final String SP_NAME = "manage_login";
    private static final String KEY_ACCOUNT = "account";

    /** The stored account, or null when no one is logged in. */
    public static QihooAccount get(Context context) {
        String safe = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, "");
        return AccountStoreSecurityUtils.decryptQihooAccount(context, safe);
    }

    public static void store(Context context, QihooAccount account) {
        // apply writes to disk in the background, but a get right after store or clear in the same
        // process already sees the change through the in-memory preferences.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_ACCOUNT, AccountStoreSecurityUtils.encrypt(context, account)).apply();
    }

    public static void clear(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().remove(KEY_ACCOUNT).apply();
    }
}
