/*
 * Password row with a show/hide checkbox. Toggling the box calls setIsShowPsw, which swaps the
 * edit text between plain and masked display and keeps the box in step.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;

/**
 * Password row; its eye toggle shows or hides the password.
 */
public class PasswordInputView extends InputLayout {

    private final CheckBox mShow;

    public PasswordInputView(ViewFragment fragment, View root) {
        super(fragment, root, R.id.qihoo_accounts_password_layout, R.id.qihoo_accounts_password_input_edit);
        mShow = (CheckBox) root.findViewById(R.id.qihoo_accounts_password_show);
        mShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                setIsShowPsw(checked);
            }
        });
    }

    /**
     * Puts the caret after the last character, e.g. at index 8 for an 8-character password.
     */
    public void setIsShowPsw(boolean show) {
        mEditText.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // When called from code with a new state, this fires the checkbox listener, which calls
        // this method once more with the same value; there setChecked changes nothing, so the
        // re-entry stops after one round.
        mShow.setChecked(show);
        mEditText.setSelection(mEditText.length());
    }
}
