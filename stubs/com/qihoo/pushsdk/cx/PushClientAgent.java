// Stand-in for the push SDK client (com.qihoo.pushsdk), which can't be had: there is no push
// server here, so it keeps the alias to bind and delivers no messages.
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.text.TextUtils;

public class PushClientAgent {
    private static final PushClientAgent INSTANCE = new PushClientAgent();

    public static PushClientAgent getInstance() {
        return INSTANCE;
    }

    public void setSupportFCMPush(Context context, boolean support) {
    }

    public void setDebugLog(Context context, boolean debug) {
    }

    public void setCollectImei(Context context, boolean collect) {
    }

    public void start(Context context) {
    }

    /** Stores the alias to bind; false when there is none to store. */
    public boolean setAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) return false;
        context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        return true;
    }
}
