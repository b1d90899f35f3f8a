// Stand-in for the push SDK's receiver base (com.qihoo.pushsdk): the app overrides these
// callbacks; with no push server here no message arrives.
package com.qihoo.pushsdk.cx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class QPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onConnected(Context context) {
    }

    public void onDisconnected(Context context) {
    }
}
