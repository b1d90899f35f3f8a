package com.qihoo360.accounts.ui.base.tools;

import android.app.Dialog;

/**
 * A button of a prompt or error dialog was clicked; which is the button's index.
 */
public abstract class OnDialogClickEvent {

    public abstract void onClick(Dialog dialog, int which);
}
