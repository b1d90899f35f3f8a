/*
 * Routes short messages through a process-wide singleton. A registered IToast takes precedence
 * over the platform Toast. Messages with a click action go through ErrorDialogManager.show with
 * the registered toast dialog class. That dialog path is used only when the context is an Activity
 * and a class is set; otherwise the action is dropped and a plain toast appears.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.v.IToast;

/**
 * Short messages: through the activity's own IToast when it has one, else as an Android toast.
 * A message with a click action shows as a toast dialog.
 */
public class ToastManager {

    public interface DialogToastClickListener {
        void onClick();
    }

    private static final ToastManager sInstance = new ToastManager();

    private IToast mToast;
    private Class<? extends IErrorDialog> mToastDialog;

    public static ToastManager getInstance() {
        return sInstance;
    }

    public void setToast(IToast toast) {
        mToast = toast;
    }

    public void setToastDialog(Class<? extends IErrorDialog> clazz) {
        mToastDialog = clazz;
    }

    public void showToast(Context context, CharSequence message) {
        if (context == null) {
            return;
        }
        if (mToast != null) {
            // The message passes through String.valueOf, so any styling in the CharSequence is
            // lost and a null message becomes "null".
            mToast.showToast(context, String.valueOf(message));
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(Context context, String message, final DialogToastClickListener listener) {
        // When the context is not an Activity, or no dialog class is set, the message falls back
        // to a plain toast and listener is never called.
        if (!(context instanceof Activity) || mToastDialog == null) {
            showToast(context, message);
            return;
        }
        ErrorDialogManager.show(mToastDialog, (Activity) context, null, message, new OnDialogClickEvent() {
            @Override
            public void onClick(Dialog dialog, int which) {
                // Any button first dismisses the dialog and then calls listener, which must not be
                // null.
                dialog.dismiss();
                listener.onClick();
            }
        });
    }
}
