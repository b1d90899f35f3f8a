/*
 * Offers three preset push time windows and a custom option, and returns the chosen start and end
 * times as "HH:mm" strings in the result intent. A preset finishes right away with its times. The
 * custom option opens CustomTimeSelectActivity with the current times and forwards whatever that
 * screen returns as this screen's own result.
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

/**
 * 推送时间段选择
 */
public class SmartCareTimeSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The caller compares the request code in its onActivityResult against this value to read the
     * startTime and endTime extras.
     */
    public static final int REQUEST_CODE = 0xc6e;

    /**
     * The current window passed in by the caller; it is only handed on to the custom picker and is
     * not shown here.
     */
    public String startTime;
    public String endTime;

    public static void start(Activity activity, String startTime, String endTime) {
        Intent intent = new Intent(activity, SmartCareTimeSelectActivity.class);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_care_time_select);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        findView();
    }

    private void findView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.alarm_setting_time));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.layout_smart_time_1).setOnClickListener(this);
        findViewById(R.id.layout_smart_time_2).setOnClickListener(this);
        findViewById(R.id.layout_smart_time_3).setOnClickListener(this);
        findViewById(R.id.layout_smart_time_custom).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.layout_smart_time_1:
                // Identical start and end times form the first preset; this screen does not
                // interpret them further.
                setTimeResult("00:00", "00:00");
                break;
            case R.id.layout_smart_time_2:
                setTimeResult("08:00", "20:00");
                break;
            case R.id.layout_smart_time_3:
                // This preset's start is later than its end, so the window runs across midnight,
                // from evening to the next morning.
                setTimeResult("20:00", "08:00");
                break;
            case R.id.layout_smart_time_custom:
                // The custom picker is seeded with the caller's current times, and its answer
                // comes back through onActivityResult.
                CustomTimeSelectActivity.start(SmartCareTimeSelectActivity.this, startTime, endTime);
                break;
        }
    }

    /**
     * Sets the result and closes with the same slide animation used by back, so every exit
     * animates the same way.
     */
    private void setTimeResult(String startTime, String endTime) {
        setResult(RESULT_OK, new Intent().putExtra("startTime", startTime).putExtra("endTime", endTime));
        finish();
        overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 2838: result of CustomTimeSelectActivity
        if (requestCode == 2838 && resultCode == RESULT_OK) {
            // The custom picker's times are passed through unchanged as this screen's result, and
            // the screen then closes.
            String startTime = data.getStringExtra("startTime");
            String endTime = data.getStringExtra("endTime");
            setTimeResult(startTime, endTime);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
