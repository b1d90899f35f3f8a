/*
 * Shows a ProgressDialog at once and returns it, so the caller can later pass it to dismissDialog,
 * which ignores null and hidden dialogs.
 */
package com.q360.voice.base.common;

import android.app.Activity;
import android.app.ProgressDialog;

public class DialogUtils2 {

    public static ProgressDialog showProgressDialog(Activity activity, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
