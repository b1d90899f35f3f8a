package com.qihoo360.accounts.ui.base.tools;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationUtils {

    /** Whether the user lets this app show notifications (and so toasts through them). */
    public static boolean isNotificationEnable(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager == null || manager.areNotificationsEnabled();
    }
}
