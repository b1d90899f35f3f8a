/*
 * Builds error dialogs from a page class that is registered once on a process-wide singleton and
 * created again by reflection for each dialog. Callers must set the class with setErrorDialog
 * before showing anything; until then every show returns null. showErrorDialog passes the caller's
 * buttons and click handler straight through. showEmphaticContentErrorDialog fixes the title and
 * two buttons and maps the clicked index to view ids. The package-level show is also reused by
 * ToastManager with its own dialog class.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;

import com.qihoo360.accounts.ui.OnErrorDialogClickListener;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.v.IErrorDialog;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/**
 * Error dialogs in the page class the activity set.
 */
public class ErrorDialogManager {

    public interface ErrorDialogOnClickListener {
        void onClick(Dialog dialog, int id);
    }

    private static final ErrorDialogManager sInstance = new ErrorDialogManager();

    /**
     * Null until setErrorDialog runs. It is shared by every caller of the singleton, so the last
     * class set wins.
     */
    private Class<? extends IErrorDialog> mErrorDialog;

    public static ErrorDialogManager getInstance() {
        return sInstance;
    }

    public void setErrorDialog(Class<? extends IErrorDialog> clazz) {
        mErrorDialog = clazz;
    }

    public AccountCustomDialog showErrorDialog(Activity activity, String title, CharSequence content,
                                               final OnDialogClickEvent event, String... buttons) {
        return show(mErrorDialog, activity, title, content, event, buttons);
    }

    /**
     * The "account already exists" kind of dialog: the buttons are cancel (R.id
     * .qihoo_accounts_dialog_cancel) and sign in (R.id.qihoo_accounts_dialog_ok).
     */
    public AccountCustomDialog showEmphaticContentErrorDialog(Activity activity, final ErrorDialogOnClickListener listener,
                                                              int type, int errorType, int errorCode, CharSequence content) {
        return show(mErrorDialog, activity, ResourceReadUtils.getString(activity, R.string.qihoo_accounts_dialog_error_title),
                content, new OnDialogClickEvent() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        // Index 0 is the first button passed below, which is cancel. Any other
                        // index, such as 1 for the sign-in button, maps to the ok id.
                        listener.onClick(dialog, which == 0 ? R.id.qihoo_accounts_dialog_cancel : R.id.qihoo_accounts_dialog_ok);
                    }
                }, ResourceReadUtils.getString(activity, R.string.qihoo_accounts_dialog_error_btn_cancel),
                ResourceReadUtils.getString(activity, R.string.qihoo_accounts_dialog_error_btn_confirm_login));
    }

    /**
     * clazz needs an accessible no-argument constructor. A class without one, or an abstract
     * class, ends in IllegalStateException rather than a null return.
     */
    static AccountCustomDialog show(Class<? extends IErrorDialog> clazz, Activity activity, String title,
                                    CharSequence content, final OnDialogClickEvent event, String... buttons) {
        // A finishing activity can no longer show a window, so null comes back and callers must
        // handle it.
        if (activity == null || activity.isFinishing() || clazz == null) {
            return null;
        }
        try {
            IErrorDialog view = clazz.newInstance();
            // A final one-element array lets the click listener below reach the dialog that is
            // assigned on the next line.
            final AccountCustomDialog[] dialog = new AccountCustomDialog[1];
            dialog[0] = new AccountCustomDialog(activity, view.onCreateDialogView(LayoutInflater.from(activity)));
            view.setDialogInfo(new OnErrorDialogClickListener() {
                @Override
                public void onClick(int index) {
                    // Without a handler, any button just dismisses the dialog; with a handler,
                    // dismissing is left to it.
                    if (event != null) {
                        event.onClick(dialog[0], index);
                    } else {
                        dialog[0].dismiss();
                    }
                }
            }, title, content, buttons);
            dialog[0].show();
            return dialog[0];
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
