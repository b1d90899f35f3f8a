// Stand-in for the push SDK's receiver base (com.qihoo.pushsdk): the app overrides these
// callbacks. It hands each broadcast of the stand-in client (PushClientAgent) to its callback; a
// notification message is shown on the "push_message" channel first; its tap opens
// NotificationClickActivity, which hands it back here.
package com.qihoo.pushsdk.cx;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qihoo.manufacturer.PushMessageModel;

public abstract class QPushReceiver extends BroadcastReceiver {
    public static final String TYPE = "push_type", CONNECTED = "connected", NOTIFICATION = "notification",
            PASS_THROUGH = "pass_through", CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessageModel model = new PushMessageModel();
        model.messageId = intent.getStringExtra("messageId");
        model.title = intent.getStringExtra("title");
        model.description = intent.getStringExtra("description");
        model.content = intent.getStringExtra("content");
        model.jumpData = intent.getStringExtra("jumpData");
        model.messageSource = "push";
        String type = String.valueOf(intent.getStringExtra(TYPE));
        if (type.equals(CONNECTED)) {
            onConnected(context);
        } else if (type.equals(PASS_THROUGH)) {
            onReceivePassThroughMessage(context, model);
        } else if (type.equals(CLICKED)) {
            onNotificationMessageClicked(context, model);
        } else if (type.equals(NOTIFICATION)) {
            Intent tap = new Intent(intent).setClass(context, NotificationClickActivity.class).putExtra(TYPE, CLICKED)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int id = String.valueOf(model.messageId).hashCode();
            Notification n = new Notification.Builder(context, "push_message").setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(model.title).setContentText(model.description).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, id, tap, PendingIntent.FLAG_IMMUTABLE)).build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, n);
            onNotificationMessageArrived(context, model);
        }
    }

    static Intent toIntent(PushMessageModel model) {
        return new Intent().putExtra("messageId", model.messageId).putExtra("title", model.title)
                .putExtra("description", model.description).putExtra("content", model.content).putExtra("jumpData", model.jumpData);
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
