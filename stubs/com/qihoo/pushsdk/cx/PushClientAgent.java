// Stand-in for the push SDK client (com.qihoo.pushsdk), which can't be had: there is no push
// server here. It keeps the alias to bind, reports the connection to the app's push receivers
// (those of the manifest), and hands them each message given to deliver, as the SDK's service would.
package com.qihoo.pushsdk.cx;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.manufacturer.PushMessageModel;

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
        send(context, new Intent().putExtra(QPushReceiver.TYPE, QPushReceiver.CONNECTED));
    }

    /** Stores the alias to bind; false when there is none to store. */
    public boolean setAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) return false;
        context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        return true;
    }

    /** A notification message from the push server (type NOTIFICATION) or a pass-through one. */
    public void deliver(Context context, PushMessageModel model, String type) {
        send(context, QPushReceiver.toIntent(model).putExtra(QPushReceiver.TYPE, type));
    }

    static void send(Context context, Intent intent) {
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo r : receivers == null ? new ActivityInfo[0] : receivers) {
                if (QPushReceiver.class.isAssignableFrom(Class.forName(r.name))) {
                    context.sendBroadcast(new Intent(intent).setClassName(context, r.name));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
