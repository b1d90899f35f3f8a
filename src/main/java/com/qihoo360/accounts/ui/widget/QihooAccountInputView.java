/*
 * Account name or e-mail input row with a label image, found by id in the same root, whose
 * drawable setLabelImage replaces.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.View;
import android.widget.ImageView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;

/**
 * Account name / e-mail row with its label icon.
 */
public class QihooAccountInputView extends InputLayout {

    private final ImageView mLabel;

    public QihooAccountInputView(ViewFragment fragment, View root) {
        super(fragment, root, R.id.qihoo_accounts_account_layout, R.id.qihoo_accounts_account_input_edit);
        mLabel = (ImageView) root.findViewById(R.id.qihoo_accounts_account_label);
    }

    public void setLabelImage(int resId) {
        mLabel.setImageResource(resId);
    }
}
