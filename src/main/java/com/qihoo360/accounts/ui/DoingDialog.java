package com.qihoo360.accounts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.v.IDoingDialog;

/**
 * The "working..." dialog: a spinner and what is being done (by type: 1 signing in, 3 registering,
 * 5 sending the code, other types a general text).
 */
public class DoingDialog implements IDoingDialog {

    @Override
    public View onCreateDialogView(LayoutInflater inflater, int type) {
        View view = inflater.inflate(R.layout.qihoo_accounts_dialog_doing, null, false);
        int text = type == 1 ? R.string.qihoo_accounts_doing_login
                : type == 3 ? R.string.qihoo_accounts_doing_register
                : type == 5 ? R.string.qihoo_accounts_doing_send_code
                : R.string.qihoo_accounts_doing_wait;
        ((TextView) view.findViewById(R.id.qihoo_accounts_dialog_doing_text)).setText(text);
        return view;
    }
}
