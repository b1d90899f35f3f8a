/*
 * Shows a two-button prompt inside a ViewFragment. It inflates its layout into itself and shows
 * caller-set text that may contain clickable links. Either button closes the prompt through
 * DialogViewManager and then reports which button was pressed, as 1 or 2, to an optional listener.
 * Callers set the text, the button labels and the listener after construction.
 */
package com.qihoo360.accounts.ui.v;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.ViewFragment;
import com.qihoo360.accounts.ui.tools.DialogViewManager;

@SuppressWarnings("all")
public class CommonPromptDialog extends BaseDialogView {

    private ViewGroup mRootView;

    private TextView mContent;

    private OnClickEvent mOnClickEvent;

    private Bundle mBundle;

    public CommonPromptDialog(@NonNull ViewFragment viewFragment, @Nullable Bundle bundle) {
        super(viewFragment, bundle);
        // Inflating with this as the root attaches the layout's children to this view and returns
        // this view, so mRootView is the dialog itself.
        mRootView = (ViewGroup) LayoutInflater.from(viewFragment.getAppViewActivity()).inflate(
                R.layout.view_dialog_qihoo_account_common_prompt_dialog, this);
        initViews(bundle);
    }

    @Override
    public void initViews(Bundle bundle) {
        mBundle = bundle;
        // If the guard returns, mContent stays null and no button listeners are set, so setContent
        // needs a non-null fragment.
        if (mViewFragment == null || mRootView == null) {
            return;
        }
        mContent = (TextView) mRootView.findViewById(R.id.content);
        // 关闭弹框
        mRootView.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close request is made before the listener runs; type 1 identifies button1.
                DialogViewManager.getInstance().closeDialogView(mViewFragment, CommonPromptDialog.this);
                if (mOnClickEvent != null) {
                    mOnClickEvent.onClick(v, 1);
                }
            }
        });

        mRootView.findViewById(R.id.button2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as button1, reporting type 2.
                DialogViewManager.getInstance().closeDialogView(mViewFragment, CommonPromptDialog.this);
                if (mOnClickEvent != null) {
                    mOnClickEvent.onClick(v, 2);
                }
            }
        });
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
        // LinkMovementMethod makes clickable spans in the text respond to taps. The transparent
        // highlight keeps a tapped link from being tinted.
        mContent.setMovementMethod(new LinkMovementMethod());
        mContent.setHighlightColor(Color.TRANSPARENT);
    }

    public void setButtonContent(String button1Des, String button2Des) {
        if (mRootView == null) {
            return;
        }
        TextView button1 = (TextView) mRootView.findViewById(R.id.button1_content);
        button1.setText(button1Des);
        TextView button2 = (TextView) mRootView.findViewById(R.id.button2_content);
        button2.setText(button2Des);
    }

    public void setOnClickEvent(OnClickEvent onClickEvent) {
        this.mOnClickEvent = onClickEvent;
    }

    @Override
    public String initKey() {
        return "qihoo_account_common_prompt_view";
    }

    /**
     * type is 1 for button1 and 2 for button2.
     */
    public interface OnClickEvent {
        void onClick(View view, int type);
    }
}
