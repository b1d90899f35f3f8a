/*
 * Looks up the title, back and right-hand views of a settings page once. The page can then set the
 * title and attach click handlers. It can also show the right-hand button as save text or a plus
 * sign, or hide it.
 */
package com.qihoo360.accounts.userinfo.settings.widget.v;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

/**
 * The title bar of the settings pages: back, title and a right button (save or add).
 */
public class SettingTitleBar {

    private final Activity mActivity;
    private final TextView mTitle;
    private final TextView mRight;
    private final View mBack;

    public SettingTitleBar(Activity activity, View layout) {
        mActivity = activity;
        mTitle = (TextView) layout.findViewById(R.id.qihoo_accounts_setting_title);
        mRight = (TextView) layout.findViewById(R.id.qihoo_accounts_setting_right_btn);
        mBack = layout.findViewById(R.id.qihoo_accounts_setting_back);
    }

    public void updateTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        // One listener serves the right button whether it shows save or plus, so the handler must
        // know which one the page set.
        mRight.setOnClickListener(listener);
    }

    public void showSaveBtn() {
        mRight.setText(R.string.qihoo_accounts_setting_save);
        mRight.setVisibility(View.VISIBLE);
    }

    public void showPlusBtn() {
        // The plus sign is a literal string, not a resource.
        mRight.setText("+");
        mRight.setVisibility(View.VISIBLE);
    }

    public void hideRightBtn() {
        // GONE frees the button's space in the bar; showSaveBtn or showPlusBtn makes it visible
        // again.
        mRight.setVisibility(View.GONE);
    }
}
