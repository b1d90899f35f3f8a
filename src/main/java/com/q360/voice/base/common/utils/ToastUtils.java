/*
 * Shows messages as toasts on the application context, keeping the last toast in a static field
 * and using the long duration for messages over 10 characters.
 */
package com.q360.voice.base.common.utils;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import com.q360.voice.base.AppHolder;

public class ToastUtils {

    private static Toast toast;

    public static void appShowMsg(
            String text) {
        showText(AppHolder.getApplication(), text);
    }

    public static void appShowMsg(
            int msg) {
        Application app = AppHolder.getApplication();
        String text = app.getResources().getString(msg);
        showText(app, text);
    }

    public static void showText(Application app, String msg) {
        int duration = Toast.LENGTH_SHORT;
        // A null application or a null or empty message shows nothing.
        if (app == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Example: "Saved" (5 characters) stays LENGTH_SHORT, while a 12-character message gets
        // LENGTH_LONG.
        if (msg.length() > 10) {
            duration = Toast.LENGTH_LONG;
        }
        // Each call creates a new Toast and overwrites the static reference without cancelling the
        // previous one.
        toast = Toast.makeText(app, msg, duration);
        toast.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }
}
