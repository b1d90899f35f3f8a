/*
 * Registers the high-importance notification channel with id "push_message", named after the app,
 * through the system NotificationManager.
 */
package com.elneren.shixipc.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.elneren.shixipc.R;

public class MyNotificationManager {
    /**
     * The channel that push notifications go to (Android 8.0 and later).
     */
    public static void initNotificationChannel(Context context) {
        // NotificationChannel exists only from API 26. Creating a channel whose id is already
        // registered does not add a second channel.
        NotificationChannel channel = new NotificationChannel("push_message",
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }
}
