/*
 * Input row for a sent code plus its send button, all found by id in the page's root view.
 * setSendSmsCodeAction runs the given callback when the button is tapped. showSmsCountdown120s
 * disables the button and hands a 120-second timer to SmsObserverUtil. Each tick writes the
 * seconds left on the button, and the finish re-enables it with its send label.
 */
package com.qihoo360.accounts.ui.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;
import com.qihoo360.accounts.ui.base.p.UserActionCallback;
import com.qihoo360.accounts.ui.base.tools.SmsObserverUtil;

/**
 * SMS code row with its "send" button, which counts down 120 s after a code was sent.
 */
public class MobileSmsCodeInputView extends InputLayout {

    private final TextView mSendButton;

    public MobileSmsCodeInputView(ViewFragment fragment, View root, CaptchaInputView captchaInputView) {
        // Binds the SMS row ids; the package-private constructor lets subclasses such as
        // EmailSmsCodeInputView bind the same behaviour to other ids.
        this(fragment, root, R.id.qihoo_accounts_sms_code_layout, R.id.qihoo_accounts_sms_code_input_edit,
                R.id.qihoo_accounts_sms_code_send_btn);
    }

    MobileSmsCodeInputView(ViewFragment fragment, View root, int layoutId, int editId, int buttonId) {
        super(fragment, root, layoutId, editId);
        mSendButton = (TextView) root.findViewById(buttonId);
    }

    public void setSendSmsCodeAction(final UserActionCallback action) {
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so the action must not be null.
                action.call();
            }
        });
    }

    public void showSmsCountdown120s() {
        mSendButton.setEnabled(false);
        // Total 120000 ms with a tick every 1000 ms.
        SmsObserverUtil.startCountDownTimer(new CountDownTimer(120000, 1000) {
            @Override
            public void onTick(long left) {
                // Integer division floors the time left: 119980 ms shows "119s", 999 ms shows
                // "0s".
                mSendButton.setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The button is re-enabled only here, so another send is possible only once the
                // countdown has finished.
                mSendButton.setEnabled(true);
                mSendButton.setText(ResourceReadUtils.getString(mSendButton.getContext(), R.string.qihoo_accounts_sms_code_send));
            }
        });
    }
}
