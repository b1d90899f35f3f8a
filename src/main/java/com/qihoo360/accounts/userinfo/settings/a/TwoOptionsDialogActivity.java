/*
 * Base dialog activity that shows a title, two option rows and a cancel button, with subclasses
 * supplying the three string resource ids and the two option handlers. initViews looks up the
 * views in the layout this class names, fills their text from the subclass ids, and registers this
 * activity as the one click listener for all three buttons. onClick then routes each click by view
 * id. getWindowLayoutParams makes the window 90% of the display width, wraps its height and
 * offsets it vertically by the navigation bar height.
 */
package com.qihoo360.accounts.userinfo.settings.a;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.accounts.userinfo.settings.R;

public abstract class TwoOptionsDialogActivity extends SettingDialogActivity implements View.OnClickListener {

    private TextView mTitleView;
    private TextView mOptionOneBtn;
    private TextView mOptionTwoBtn;
    private TextView mCancelBtn;

    @Override
    public int getContentViewLayoutResId() {
        return R.layout.activity_setting_two_options_dialog;
    }

    @Override
    public void initViews() {
        mTitleView = (TextView) findViewById(R.id.dialog_title);
        mOptionOneBtn = (TextView) findViewById(R.id.option_one_btn);
        mOptionTwoBtn = (TextView) findViewById(R.id.option_two_btn);
        mCancelBtn = (TextView) findViewById(R.id.dialog_cancel_btn);

        // Each text comes from a subclass resource id, so every subclass must return a valid
        // string id from the three getters.
        mTitleView.setText(getStringByResourceUtils(getDialogTitleResId()));
        mOptionOneBtn.setText(getStringByResourceUtils(getOptionOneResId()));
        mOptionTwoBtn.setText(getStringByResourceUtils(getOptionTwoResId()));
        mOptionOneBtn.setOnClickListener(this);
        mOptionTwoBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public WindowManager.LayoutParams getWindowLayoutParams() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager windowManager = getWindowManager();
        DisplayMetrics dMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dMetrics);

        // Example: a 1080 px wide display gives 1080 * 0.9 = 972 px; the int cast drops any
        // fraction.
        lp.width = (int) (dMetrics.widthPixels * 0.9f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The y offset equals the navigation bar height; how it moves the window depends on the
        // window's gravity.
        lp.y = getNavigationBarHeight();
        return lp;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.option_one_btn) {
            onOptionOneClicked();
        } else if (id == R.id.option_two_btn) {
            onOptionTwoClicked();
        } else {
            exitForCancel();
        }
    }

    /**
     * 获取弹窗标题的string资源id
     * @return
     */
    public abstract int getDialogTitleResId();

    /**
     * 第一栏选项点击后的处理操作
     */
    public abstract void onOptionOneClicked();

    /**
     * 获取第一栏选项的string资源id
     * @return
     */
    public abstract int getOptionOneResId();

    /**
     * 第二栏选项点击后的处理操作
     */
    public abstract void onOptionTwoClicked();

    /**
     * 获取第二栏选项的string资源id
     * @return
     */
    public abstract int getOptionTwoResId();

    /**
     * 隐藏这个view
     */
    public void hideView() {
        // INVISIBLE hides the container but keeps its layout space; the activity itself stays
        // open.
        findViewById(R.id.container).setVisibility(View.INVISIBLE);
    }
}
