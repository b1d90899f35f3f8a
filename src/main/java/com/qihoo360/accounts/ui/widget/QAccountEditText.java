package com.qihoo360.accounts.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.qihoo360.accounts.QHStatManager;
import com.qihoo360.accounts.QihooAccount;

/**
 * The account name field; it offers the accounts signed in before as a drop-down.
 */
public class QAccountEditText extends AutoCompleteTextView {

    private QihooAccount[] mAccounts = new QihooAccount[0];
    private boolean mLoginStat;

    public QAccountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
    }

    public void setHintText(int resId) {
        setHint(resId);
    }

    public void setLoginStatBoolean(boolean stat) {
        mLoginStat = stat;
    }

    public void updateSavedAccounts(QihooAccount[] accounts) {
        mAccounts = accounts == null ? new QihooAccount[0] : accounts;
        String[] names = new String[mAccounts.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mAccounts[i].getAccount();
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, names));
    }

    /** Fills in the last account signed in with, when there is one. */
    public void showLastLoggedAccount(boolean show) {
        if (show && mAccounts.length > 0) {
            setText(mAccounts[0].getAccount(), false);
        }
    }

    /** Counts a sign-in typed here, when counting is on. */
    public void statAccount() {
        if (mLoginStat) {
            QHStatManager.getInstance().onEvent("accountLogin_success_jk");
        }
    }
}
