/*
 * Builds a prompt dialog view with a message, a header that shows either an icon or a title, and
 * buttons that each report their index to a click listener. onCreateDialogView must run before
 * setDialogInfo or showTitle, because it looks up the views they write to and keeps the inflater
 * used to build the buttons.
 */
package com.qihoo360.accounts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.base.v.IPromptDialog;

public class PromptDialog implements IPromptDialog {
    private LinearLayout mBtnsLayout;
    private TextView mMessage;
    private TextView mTitle;
    private ImageView mImageIcon;
    private OnErrorDialogClickListener mClickEvent;
    private View mRootView;
    private LayoutInflater mLayoutInflater;

    @Override
    public View onCreateDialogView(LayoutInflater inflater) {
        mLayoutInflater = inflater;
        mRootView = inflater.inflate(R.layout.qihoo_accounts_dialog_prompt, null, false);
        mMessage = (TextView) mRootView.findViewById(R.id.qihoo_accounts_dialog_prompt_message);
        mTitle = (TextView) mRootView.findViewById(R.id.qihoo_accounts_dialog_prompt_title);
        mImageIcon = (ImageView) mRootView.findViewById(R.id.qihoo_accounts_dialog_prompt_icon);
        mBtnsLayout = (LinearLayout) mRootView.findViewById(R.id.add_accounts_dialog_btn_layout);
        return mRootView;
    }

    @Override
    public void setDialogInfo(
            OnErrorDialogClickListener clickEvent,
            CharSequence message,
            String... buttons) {
        mClickEvent = clickEvent;
        mMessage.setText(message);
        // A null buttons array leaves the dialog with no buttons, and each label's index becomes
        // its click id.
        if (buttons != null) {
            for (int i = 0; i < buttons.length; i++) {
                mBtnsLayout.addView(
                        generateBtnView(buttons[i], i));
            }
        }
    }

    @Override
    public void showTitle(CharSequence title) {
        mImageIcon.setVisibility(View.GONE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(title);
    }

    private View generateBtnView(String text, final int id) {
        // No interceptor is offered here, so a button's label and enabled state are fixed once it
        // is built.
        TextView buttonView = (TextView) mLayoutInflater.inflate(R.layout.prompt_dialog_btn_view, mBtnsLayout, false);
        buttonView.setText(text);
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickEvent.onClick(id);
            }
        });
        return buttonView;
    }
}
