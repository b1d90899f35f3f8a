/*
 * Phone number row with a country code text beside it. The code is read and written as plain text
 * and can be hidden, and a tap on it runs the callback given to setCountryCodeClickAction.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;

/**
 * Phone number with its country code (a click on the code picks another country).
 */
public class PhoneInputView extends InputLayout {

    private final TextView mCountryCode;

    public PhoneInputView(ViewFragment fragment, View root) {
        super(fragment, root, R.id.qihoo_accounts_phone_layout, R.id.qihoo_accounts_phone_input_edit);
        mCountryCode = (TextView) root.findViewById(R.id.qihoo_accounts_phone_country_code);
    }

    public String getCountryCode() {
        // Returns the text exactly as shown, with no check of its format.
        return mCountryCode.getText().toString();
    }

    public void setCountryCode(String code) {
        mCountryCode.setText(code);
    }

    public void showCountryCode(boolean show) {
        // GONE, so the hidden code takes no space.
        mCountryCode.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCountryCodeClickAction(final UserActionCallback action) {
        mCountryCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the action must not be null.
                action.call();
            }
        });
    }
}
