/*
 * Builds two dialogs: a progress dialog inflated from pay_progress_dialog whose back-key handling
 * depends on a cancelable flag, and a plain AlertDialog carrying a title and an error message.
 * Neither method shows its dialog, so callers must call show() on the returned object.
 */
package com.elneren.shixipc.qihoo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.elneren.shixipc.R;

public class DialogUtils {

    public static Dialog buildProgressDialog(Context ctx, boolean cancelable) {
        Dialog dialog = new Dialog(ctx, androidx.appcompat.R.style.Widget_AppCompat_ActionBar_Solid);
        View view = LayoutInflater.from(ctx).inflate(R.layout.pay_progress_dialog, null);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The search key is always consumed. Back dismisses the dialog only when
                // cancelable is true; any other key, including back when cancelable is false,
                // returns false and falls through to the Dialog's own handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else if ((cancelable) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    dialogInterface.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    public static Dialog showErrorDialog(Context ctx, String title, CharSequence error) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title);
        builder.setMessage(error);
        return builder.create();
    }
}
