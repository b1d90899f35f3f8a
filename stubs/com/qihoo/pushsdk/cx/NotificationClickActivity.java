// Stand-in for the push SDK's page that a tapped notification message opens (no push SDK here):
// it takes the notification away, opens the app (by its launcher when none of the app's pages is in
// front), hands the tap to the app's push receivers (onNotificationMessageClicked) and closes.
package com.qihoo.pushsdk.cx;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

public class NotificationClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PushClientAgent.getInstance().appInFront()) {
            // an app that runs comes back to the front; one that doesn't starts
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED));
        }
        // the tapped notification goes, as its auto-cancel asks
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(String.valueOf(getIntent().getStringExtra("messageId")).hashCode());
        PushClientAgent.send(this, getIntent());
        finish();
    }
}
