/*
 * Base dialog activity for a wheel picker: a title bar with submit and cancel buttons above an
 * options area that subclasses fill. initViews sets the title from getTopBarTitleResId and routes
 * both buttons to onClick. The window spans the full width, wraps its height and is offset by the
 * navigation bar height.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

public abstract class WheelOptionsDialogActivity extends SettingDialogActivity implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mSubmitBtn;
    private TextView mCancelBtn;
    /**
     * Public so subclasses can reach the picker area after initViews has bound it; it is null
     * before that.
     */
    public View mPickerViewLayout;

    @Override
    public int getContentViewLayoutResId() {
        return R.layout.activity_setting_wheel_options_dialog;
    }

    @Override
    public void initViews() {
        mTitleView = (TextView) findViewById(R.id.pickerview_title);
        mSubmitBtn = (TextView) findViewById(R.id.pickerview_submit_btn);
        mCancelBtn = (TextView) findViewById(R.id.pickerview_cancel_btn);
        mPickerViewLayout = findViewById(R.id.picker_options_layout);

        mTitleView.setText(getStringByResourceUtils(getTopBarTitleResId()));
        mSubmitBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public WindowManager.LayoutParams getWindowLayoutParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // Full width here, unlike the two-option dialog's 90% of the display.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.y = getNavigationBarHeight();
        return lp;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pickerview_submit_btn) {
            onTopBarSubmitClicked();
        } else {
            exitForCancel();
        }
    }

    public abstract void onTopBarSubmitClicked();

    public abstract int getTopBarTitleResId();
}
