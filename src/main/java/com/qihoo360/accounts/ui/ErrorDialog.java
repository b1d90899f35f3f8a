/*
 * Builds an error dialog view with a title, an optional message and a set of buttons, each of
 * which reports its index to a click listener. onCreateDialogView must run first, because it
 * stores the inflater and button layout that setDialogInfo and generateBtnView use. An interceptor
 * set before setDialogInfo receives a handle to each button as it is built, and can use it to
 * change that button's label or enabled state.
 */
package com.qihoo360.accounts.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.v.IErrorDialog;

public class ErrorDialog implements IErrorDialog {
    private LinearLayout mBtnsLayout;
    private TextView mContent;
    private TextView mTitle;
    private OnErrorDialogClickListener mClickEvent;
    private View mRootView;
    private LayoutInflater mLayoutInflater;
    private OnErrorDialogBtnInterceptor mInterceptor;

    @Override
    public View onCreateDialogView(LayoutInflater inflater) {
        mLayoutInflater = inflater;
        mRootView = inflater.inflate(R.layout.qihoo_accounts_dialog_do_error, null, false);
        // The back, close and right-side controls of the top bar are hidden, so only its title
        // view is used.
        mRootView.findViewById(R.id.qihoo_accounts_top_back).setVisibility(View.GONE);
        mRootView.findViewById(R.id.qihoo_accounts_top_close).setVisibility(View.GONE);
        mRootView.findViewById(R.id.qihoo_accounts_top_right).setVisibility(View.GONE);
        mBtnsLayout = (LinearLayout) mRootView.findViewById(R.id.add_accounts_dialog_btn_layout);
        mTitle = (TextView) mRootView.findViewById(R.id.qihoo_accounts_top_title);
        mContent = (TextView) mRootView.findViewById(R.id.add_accounts_dialog_error_message_text);
        return mRootView;
    }

    @Override
    public void setDialogInfo(
            OnErrorDialogClickListener clickEvent,
            String title,
            CharSequence contentText,
            String... args) {
        mClickEvent = clickEvent;
        // More than two labels stack the buttons vertically. For example, three labels give a
        // column, while two, one, none or null keep a row.
        if (args != null && args.length > 2) {
            mBtnsLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            mBtnsLayout.setOrientation(LinearLayout.HORIZONTAL);
        }

        // A null varargs array counts as zero buttons. New buttons are appended after any children
        // the layout already holds.
        int length = args == null ? 0 : args.length;

        for (int i = 0; i < length; i++) {
            mBtnsLayout.addView(generateBtnView(args[i], i));
        }

        mTitle.setText(title);
        // A null or empty message hides the text view instead of leaving a blank gap.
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

    /**
     * The click id is the label's position in args, so the first label passed reports 0.
     */
    private View generateBtnView(String text, final int id) {
        final TextView buttonView = (TextView) mLayoutInflater.inflate(R.layout.error_dialog_btn_view, mBtnsLayout, false);
        buttonView.setText(text);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickEvent.onClick(id);
            }
        });
        // The interceptor is read while the button is built, so an interceptor set after
        // setDialogInfo never sees these buttons.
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

                // Returns the label given at creation, even after setText has changed the text
                // shown.
                @Override
                public String getText() {
                    return text;
                }
            });
        }
        return buttonView;
    }
}
