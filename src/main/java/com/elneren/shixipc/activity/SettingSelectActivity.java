/*
 * Shows one list of up to four text options as radio buttons and returns the tapped position to
 * the activity that started it. A caller uses start with a type, a list and the current index.
 * onCreate reads these extras, sets the title from the type, labels and hides rows to fit the
 * list, checks the current row, and only then attaches the listener. Checking any row ends the
 * screen with RESULT_OK and the chosen "index".
 */
package com.elneren.shixipc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.MyUtils;

/**
 * 设置 选择页
 */
public class SettingSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers compare against this code in onActivityResult to recognise this screen's result.
     */
    public static final int REQUEST_CODE = 1206;

    /**
     * The type only selects the title in setTitle and is echoed back to the caller; TYPE_LXMS is
     * the SD recording mode picker.
     */
    public static final int TYPE_HW = 1;
    public static final int TYPE_JX = 2;
    public static final int TYPE_YDZCLMD = 3;
    public static final int TYPE_LXMS = 4;
    public static final int TYPE_VOICE_TYPE = 5;


    public int mType;
    public int mIndex;
    public String[] mList;
    private View btnBack = null;

    /**
     * Needs an Activity because the result is delivered through startActivityForResult.
     */
    public static void start(Activity context, int type, String[] list, int index) {
        Intent starter = new Intent(context, SettingSelectActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("list", list);
        starter.putExtra("index", index);
        context.startActivityForResult(starter, REQUEST_CODE);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingdev_select);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        mType = getIntent().getIntExtra("type", -1);
        mIndex = getIntent().getIntExtra("index", -1);
        mList = getIntent().getStringArrayExtra("list");
        // Without a type the screen closes before any view setup, so the caller gets the default
        // cancelled result.
        if (mType == -1) {
            finish();
            return;
        }
        // findView must run first because the later steps use its fields. setLister runs last so
        // that setChecked in initData does not fire the listener and close the screen at once.
        findView();
        setTitle();
        initData();
        setLister();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only positions 0 to 3 get a label; entries past the fourth are ignored.
        int l = mList.length;
        for (int i = 0; i < mList.length; i++) {
            if (i == 0) {
                tv_select_0.setText(mList[0]);
            } else {
                if (i == 1) {
                    tv_select_1.setText(mList[1]);
                } else {
                    if (i == 2) {
                        tv_select_2.setText(mList[2]);
                    } else {
                        if (i == 3) {
                            tv_select_3.setText(mList[3]);
                        }
                    }
                }
            }
        }
        // A list of 2 hides rows 2 and 3, and a list of 3 hides row 3; any other length keeps all
        // four rows visible.
        if (l == 2) {
            rb2.setVisibility(View.GONE);
            rb3.setVisibility(View.GONE);
            tv_select_2.setVisibility(View.GONE);
            tv_select_3.setVisibility(View.GONE);
        } else {
            if (l == 3) {
                rb3.setVisibility(View.GONE);
                tv_select_3.setVisibility(View.GONE);
            }
        }

        // An index outside 0..3, such as -1, leaves no button checked, so the user must choose
        // one.
        if (mIndex == 0) {
            rb0.setChecked(true);
        } else {
            if (mIndex == 1) {
                rb1.setChecked(true);
            } else {
                if (mIndex == 2) {
                    rb2.setChecked(true);
                } else {
                    if (mIndex == 3) {
                        rb3.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * 初始化事件 监听
     */
    private void setLister() {
        btnBack.setOnClickListener(this);
        // There is no confirm step: the first check change returns the result and finishes.
        radio_group.setOnCheckedChangeListener((group, checkedId) -> {
            int index = -1;
            switch (checkedId) {
                case R.id.rb0:
                    index = 0;
                    break;
                case R.id.rb1:
                    index = 1;
                    break;
                case R.id.rb2:
                    index = 2;
                    break;
                case R.id.rb3:
                    index = 3;
                    break;
            }

            // Returning the launch intent with "index" overwritten means "type" and "list" travel
            // back to the caller as well.
            setResult(RESULT_OK, getIntent().putExtra("index", index));
            finish();
        });
    }

    /**
     * 初始化Title
     */
    private void setTitle() {
        // An unknown type leaves the title empty.
        String title = "";
        switch (mType) {
            case TYPE_HW:
                title = getString(R.string.nightvision_setting);
                break;
            case TYPE_JX:
                title = getString(R.string.rotating_picture);
                break;
            case TYPE_VOICE_TYPE:
                title = getString(R.string.alarm_setting_voice_type);
                break;
            case TYPE_YDZCLMD:
                title = getString(R.string.alarm_setting_5);
                break;
            case TYPE_LXMS:
                title = getString(R.string.setting_sd_mode);
                break;
            default:
                break;
        }

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    /**
     * 初始化组件
     */
    private void findView() {
        btnBack = findViewById(R.id.back);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);

        rb0 = (RadioButton) findViewById(R.id.rb0);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);

        tv_select_0 = (TextView) findViewById(R.id.tv_select_0);
        tv_select_1 = (TextView) findViewById(R.id.tv_select_1);
        tv_select_2 = (TextView) findViewById(R.id.tv_select_2);
        tv_select_3 = (TextView) findViewById(R.id.tv_select_3);
    }

    public TextView tv_select_0;
    public TextView tv_select_1;
    public TextView tv_select_2;
    public TextView tv_select_3;

    public RadioGroup radio_group;
    public RadioButton rb0;
    public RadioButton rb1;
    public RadioButton rb2;
    public RadioButton rb3;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
        }
    }

}
