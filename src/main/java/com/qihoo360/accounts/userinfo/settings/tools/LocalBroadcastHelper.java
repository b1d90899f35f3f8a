/*
 * Keeps one process-wide instance. It holds the application context and sends the account-changed
 * broadcast to this package only.
 */
package com.qihoo360.accounts.userinfo.settings.tools;

import android.content.Context;
import android.content.Intent;

import com.qihoo360.accounts.QihooAccount;

/**
 * Tells the app (only its own package) that the account in front changed; the account goes under
 * "data".
 */
public class LocalBroadcastHelper {

    public static final String ACTION_ACCOUNT_CHANGED = "com.qihoo360.accounts.ACTION_ACCOUNT_CHANGED";

    private static LocalBroadcastHelper sInstance;
    private final Context mContext;

    private LocalBroadcastHelper(Context context) {
        // Keeps the application context, so the singleton does not hold on to whichever activity
        // first called getInstance.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed to
     * later calls is ignored.
     */
    public static synchronized LocalBroadcastHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocalBroadcastHelper(context);
        }
        return sInstance;
    }

    public void sendBroadcast(QihooAccount account) {
        mContext.sendBroadcast(new Intent(ACTION_ACCOUNT_CHANGED).setPackage(mContext.getPackageName()).putExtra("data", account));
    }
}
