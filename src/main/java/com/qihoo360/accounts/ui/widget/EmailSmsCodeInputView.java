/*
 * The code row and countdown of MobileSmsCodeInputView, bound to the e-mail code layout, edit text
 * and send button ids instead of the SMS ones.
 */
package com.qihoo360.accounts.ui.widget;

import android.view.View;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;

/**
 * E-mail code row with its "send" button and 120 s countdown.
 */
public class EmailSmsCodeInputView extends MobileSmsCodeInputView {

    public EmailSmsCodeInputView(ViewFragment fragment, View root, CaptchaInputView captchaInputView) {
        // Goes through the package-private constructor that takes the three ids.
        super(fragment, root, R.id.qihoo_accounts_email_code_layout, R.id.qihoo_accounts_email_code_input_edit,
                R.id.qihoo_accounts_email_code_send_btn);
    }
}
