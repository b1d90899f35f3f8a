/*
 * Holds the area data string given by its caller and passes it on to SmartCareAreaAddActivity when
 * the add button is tapped. When that screen returns RESULT_OK, its intent becomes this activity's
 * own result and its "data" replaces the held string. A later add therefore starts from the latest
 * area, and the caller receives the result when the user backs out.
 */
package com.elneren.shixipc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.MyUtils;

public class SmartCareAreaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as the "data" extra from start and is replaced by each successful result from the add
     * screen.
     */
    public String xyJson;

    public static final int REQUEST_CODE = 7312;

    public static void start(Activity activity, String xy) {
        Intent starter = new Intent(activity, SmartCareAreaActivity.class);
        starter.putExtra("data",xy);
        activity.startActivityForResult(starter, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smart_care_area);

        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();



        xyJson = getIntent().getStringExtra("data");
        findView();
    }

    private void findView() {
        ((TextView) findViewById(R.id.tv_title)).setText(this.getString(R.string.alarm_setting_area));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_add_area).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.tv_add_area:
                SmartCareAreaAddActivity.start(this, xyJson);
                break;
        }
    }

    /**
     * The result is set but the screen stays open. The add screen's whole intent is passed on
     * unchanged, so the caller reads the same "data" extra.
     */
    private void setAreaResult(Intent data) {
        setResult(RESULT_OK, data);
        xyJson = data.getStringExtra("data");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 8319: request code used when starting SmartCareAreaAddActivity
        if (requestCode == 8319 && resultCode == RESULT_OK) {
            setAreaResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
