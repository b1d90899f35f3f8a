package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.Dialog;

public class CloseDialogUtil {

    /**
     * Dismisses the dialog when a request ends, unless the page is already going away.
     */
    public static void closeDialogsOnCallback(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing()) {
            closeDialogsOnDestroy(dialog);
        }
    }

    public static void closeDialogsOnDestroy(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
