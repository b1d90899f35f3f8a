/*
 * Contract for a prompt dialog that builds its own view and takes message, button labels, listener
 * and title.
 */
package com.qihoo360.accounts.ui.base.v;

import android.view.LayoutInflater;
import android.view.View;

import com.qihoo360.accounts.ui.OnErrorDialogClickListener;

public interface IPromptDialog {

    View onCreateDialogView(LayoutInflater inflater);

    void setDialogInfo(OnErrorDialogClickListener clickEvent, CharSequence message, String... buttons);

    void showTitle(CharSequence title);
}
