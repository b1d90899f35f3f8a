// Stand-in for the push SDK's page that a tapped notification message opens (no push SDK here):
// it takes the notification away, hands the tap to the app's push receivers (onNotificationMessageClicked),
// which open the app's page for it, and closes.
package com.qihoo.pushsdk.cx;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

public class NotificationClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the tapped notification goes, as its auto-cancel asks
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(String.valueOf(getIntent().getStringExtra("messageId")).hashCode());
        PushClientAgent.send(this, getIntent());
        finish();
    }
}
