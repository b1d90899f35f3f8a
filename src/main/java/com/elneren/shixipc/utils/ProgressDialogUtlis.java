/*
 * Keeps at most one ProgressDialog open for the whole app. show first dismisses any dialog still
 * held, then builds and shows a new one for the given context. dismiss closes the held dialog and
 * forgets it.
 */
package com.elneren.shixipc.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading dialog of the app: a new show replaces the one still open.
 */
public class ProgressDialogUtlis {
    private static final ProgressDialogUtlis instance = new ProgressDialogUtlis();
    private ProgressDialog dialog;

    public static ProgressDialogUtlis getInstance() {
        return instance;
    }

    public void show(Context context) {
        show(context, null);
    }

    public void show(Context context, String msg) {
        dismiss();
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(msg);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Exception e) {
            dialog = null;
        }
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            // Cleared even when dismiss threw, so the next show or dismiss does not touch the old
            // dialog.
            dialog = null;
        }
    }

    public void dismiss(boolean ignored) {
        dismiss();
    }
}
