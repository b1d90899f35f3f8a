/*
 * Builds a toast-style dialog view that shows an optional message and a set of buttons, each
 * reporting its index to a click listener. It has no title view, so the title passed to
 * setDialogInfo is never shown. onCreateDialogView must be called first to supply the inflater and
 * button layout. An interceptor must be set before setDialogInfo to receive the button handles.
 */
package com.qihoo360.accounts.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.v.IErrorDialog;

public class ToastDialog implements IErrorDialog {
    private LinearLayout mBtnsLayout;
    private TextView mContent;
    private OnErrorDialogClickListener mClickEvent;
    private View mRootView;
    private LayoutInflater mLayoutInflater;
    private OnErrorDialogBtnInterceptor mInterceptor;

    @Override
    public View onCreateDialogView(LayoutInflater inflater) {
        mLayoutInflater = inflater;
        mRootView = inflater.inflate(R.layout.qihoo_accounts_dialog_do_toast, null, false);
        mBtnsLayout = (LinearLayout) mRootView.findViewById(R.id.add_accounts_dialog_btn_layout);
        mContent = (TextView) mRootView.findViewById(R.id.add_accounts_dialog_toast_message_text);
        return mRootView;
    }

    @Override
    public void setDialogInfo(
            OnErrorDialogClickListener clickEvent,
            String title,
            CharSequence contentText,
            String... args) {
        mClickEvent = clickEvent;
        // With more than two labels the buttons stack vertically; otherwise they sit in a row, and
        // null counts as none.
        if (args != null && args.length > 2) {
            mBtnsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            mBtnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        int length = args == null ? 0 : args.length;

        for (int i = 0; i < length; i++) {
            mBtnsLayout.addView(generateBtnView(args[i], i));
        }

        // A null or empty message hides the text view.
        if (TextUtils.isEmpty(contentText)) {
            mContent.setVisibility(View.GONE);
        } else {
            mContent.setVisibility( View.VISIBLE);
            mContent.setText(contentText);
        }
    }

    @Override
    public void setOnErrorDialogBtnInterceptor(OnErrorDialogBtnInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    private View generateBtnView(String text, final int id) {
        final TextView buttonView = (TextView) mLayoutInflater.inflate(R.layout.error_dialog_btn_view, mBtnsLayout, false);
        buttonView.setText(text);
        // The click id is the label's position in args.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickEvent.onClick(id);
            }
        });
        // Each handle wraps one button. Its setText and setEnable change that button, while its
        // getText keeps returning the original label.
        if (mInterceptor != null) {
            mInterceptor.update(id, new ErrorDialogBtnView() {
                @Override
                public void setText(String btnText) {
                    buttonView.setText(btnText);
                }

                @Override
                public void setEnable(boolean enable) {
                    buttonView.setEnabled(enable);
                }

                @Override
                public String getText() {
                    return text;
                }
            });
        }
        return buttonView;
    }
}
