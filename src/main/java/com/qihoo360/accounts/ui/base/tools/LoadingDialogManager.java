/*
 * Keeps at most one loading dialog per process in a singleton. Each show dismisses the previous
 * dialog before building a new one from the registered page class, which is created by reflection.
 * setDoingDialogClazz must run first; without it the show methods return null. showDoingDialog
 * adds a timeout on top of showDoingDialogWithoutTimeout, and dismissDoingDialog closes and
 * forgets the current dialog.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.qihoo360.accounts.ui.base.v.IDoingDialog;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/**
 * Shows the "working..." dialog of the page class set by the activity, one at a time.
 */
public class LoadingDialogManager {

    private static final long TIMEOUT = 30000;
    private static final LoadingDialogManager sInstance = new LoadingDialogManager();

    private Class<? extends IDoingDialog> mDoingDialogClazz;
    /**
     * The dialog the manager currently owns, or null. It is replaced on every show and cleared by
     * dismissDoingDialog.
     */
    private AccountCustomDialog mDialog;

    public static LoadingDialogManager getInstance() {
        return sInstance;
    }

    public void setDoingDialogClazz(Class<? extends IDoingDialog> clazz) {
        mDoingDialogClazz = clazz;
    }

    public AccountCustomDialog showDoingDialog(Activity activity, int type, AccountCustomDialog.ITimeoutListener listener) {
        // With no cancel listener this dialog is not cancelable, so the back key cannot close it.
        AccountCustomDialog dialog = showDoingDialogWithoutTimeout(activity, type, null);
        if (dialog != null) {
            dialog.setTimeout(TIMEOUT, listener);
        }
        return dialog;
    }

    /**
     * The user may cancel this one (back key); the listener hears it.
     */
    public AccountCustomDialog showDoingDialogWithoutTimeout(Activity activity, int type, DialogInterface.OnCancelListener listener) {
        if (activity == null || activity.isFinishing() || mDoingDialogClazz == null) {
            return null;
        }
        try {
            IDoingDialog view = mDoingDialogClazz.newInstance();
            // Closing the old dialog first keeps two loading dialogs from stacking before its
            // reference is overwritten.
            if (mDialog != null) {
                CloseDialogUtil.closeDialogsOnDestroy(mDialog);
            }
            mDialog = new AccountCustomDialog(activity, view.onCreateDialogView(LayoutInflater.from(activity), type));
            mDialog.setOnCancelListener(listener);
            // The dialog is cancelable only when someone listens for the cancel, so a cancel never
            // goes unheard.
            mDialog.setCancelable(listener != null);
            mDialog.show();
            return mDialog;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void dismissDoingDialog(Activity activity) {
        if (mDialog != null) {
            CloseDialogUtil.closeDialogsOnDestroy(mDialog);
            // Clearing the field stops a later call from dismissing the same dialog again; the
            // activity argument is not used.
            mDialog = null;
        }
    }
}
