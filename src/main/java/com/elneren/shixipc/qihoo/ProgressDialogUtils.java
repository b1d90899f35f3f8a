/*
 * Keeps at most one progress dialog on screen, held in a static field that every method reads and
 * writes under the class lock. show() builds and shows a dialog only when none is held, and
 * dismiss() closes it and forgets it. A dismiss listener also clears the field when the dialog is
 * closed some other way, such as by the user cancelling it.
 */
package com.elneren.shixipc.qihoo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载框
 */
public class ProgressDialogUtils {

    private static Dialog mProgressDialog;

    public static synchronized void show(Context context) {
        show(context, true);
    }

    public static synchronized void show(Context context, boolean cancelable) {
        if (mProgressDialog == null) {
            try {
                // If building or showing throws, the field is reset in the catch so a later show()
                // can try again instead of being blocked by a dialog that never appeared.
                mProgressDialog = DialogUtils.buildProgressDialog(context, cancelable);
                mProgressDialog.show();
                mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The identity check stops a late dismiss callback from an old dialog from
                        // clearing a newer one that a later show() has already stored.
                        if (mProgressDialog == dialog) {
                            mProgressDialog = null;
                        }
                    }
                });
            } catch (Exception e) {
                mProgressDialog = null;
            }
        }
    }

    /**
     * Safe to call when nothing is showing; a held but hidden dialog is just forgotten, and any
     * exception from dismissing is swallowed.
     */
    public static synchronized void dismiss(){
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                }
            }
            mProgressDialog = null;
        }
    }

}
