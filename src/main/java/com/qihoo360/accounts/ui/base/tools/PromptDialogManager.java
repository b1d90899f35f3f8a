/*
 * Shows message dialogs built from a page class that is registered on a process-wide singleton and
 * created by reflection each time. setPromptDialog must be called first; otherwise both show
 * methods return null. The untitled variant passes a null title to the titled one.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.view.LayoutInflater;

import com.qihoo360.accounts.ui.OnErrorDialogClickListener;
import com.qihoo360.accounts.ui.base.v.IPromptDialog;
import com.qihoo360.accounts.ui.base.widget.AccountCustomDialog;

/**
 * Prompt dialogs (a message and buttons) in the page class the activity set.
 */
public class PromptDialogManager {

    private static final PromptDialogManager sInstance = new PromptDialogManager();

    private Class<? extends IPromptDialog> mPromptDialog;

    public static PromptDialogManager getInstance() {
        return sInstance;
    }

    public void setPromptDialog(Class<? extends IPromptDialog> clazz) {
        mPromptDialog = clazz;
    }

    public AccountCustomDialog showPromptDialog(Activity activity, CharSequence message, OnDialogClickEvent event, String... buttons) {
        return showPromptTitleDialog(activity, null, message, event, buttons);
    }

    public AccountCustomDialog showPromptTitleDialog(Activity activity, CharSequence title, CharSequence message,
                                                     final OnDialogClickEvent event, String... buttons) {
        if (activity == null || activity.isFinishing() || mPromptDialog == null) {
            return null;
        }
        try {
            IPromptDialog view = mPromptDialog.newInstance();
            final AccountCustomDialog[] dialog = new AccountCustomDialog[1];
            dialog[0] = new AccountCustomDialog(activity, view.onCreateDialogView(LayoutInflater.from(activity)));
            view.setDialogInfo(new OnErrorDialogClickListener() {
                @Override
                public void onClick(int index) {
                    // There is no dismiss fallback here: event must not be null, or a click throws
                    // NullPointerException, and the handler must dismiss the dialog itself.
                    event.onClick(dialog[0], index);
                }
            }, message, buttons);
            // A null title leaves the page class's default; any other value, even an empty one, is
            // shown.
            if (title != null) {
                view.showTitle(title);
            }
            dialog[0].show();
            return dialog[0];
        } catch (ReflectiveOperationException e) {
            // A page class without an accessible no-argument constructor fails here as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
