// Stand-in for the push SDK's receiver base (com.qihoo.pushsdk): the app overrides these
// callbacks; with no push server here no message arrives.
package com.qihoo.pushsdk.cx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;

public abstract class QPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onConnected(Context context) {
    }

    public void onDisconnected(Context context) {
    }

    public void onReceivePassThroughMessage(Context context, PushMessageModel model) {
    }

    public void onNotificationMessageClicked(Context context, PushMessageModel model) {
    }

    public void onNotificationMessageArrived(Context context, PushMessageModel model) {
    }

    public void onToken(Context context, PushMessageModel model) {
    }

    public void onSetAlias(Context context, PushMessageModel model) {
    }
}
