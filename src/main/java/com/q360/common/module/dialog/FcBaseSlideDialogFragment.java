/*
 * Adjusts the window of the dialog the base fragment creates, so subclasses get a bottom-anchored,
 * full-width sheet without their own window code.
 */
package com.q360.common.module.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo.local.libdialog.core.BaseDialogFragment;

/**
 * A dialog that slides up from the bottom edge at full width.
 */
public abstract class FcBaseSlideDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window win = dialog.getWindow();
        if (win != null) {
            // Without this, the decor view's default padding would leave gaps at the sides even at
            // MATCH_PARENT width.
            win.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = win.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            win.setAttributes(params);
        }
        return dialog;
    }
}
