package com.qihoo360.accounts.ui.base.v;

import android.view.LayoutInflater;
import android.view.View;

/**
 * The "working..." dialog's view; type says which action is under way.
 */
public interface IDoingDialog {

    View onCreateDialogView(LayoutInflater inflater, int type);
}
