/*
 * Lets the user pick a start and an end time of day and returns both to the caller. The caller
 * opens it through start with the current times, which onCreate copies into the two text views.
 * Tapping either row builds a fresh bottom popup with hour and minute wheels preset from that
 * view's text. Confirming writes the picked "HH:mm" back unless it equals the other time, and the
 * next-day marker is re-evaluated from the hour parts. Save returns the shown texts as the result
 * and closes the screen.
 */
package com.elneren.shixipc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.elneren.shixipc.BaseActivity;
import com.elneren.shixipc.R;
import com.elneren.shixipc.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomTimeSelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The result comes back under this request code, with the same "startTime" and "endTime" extra
     * keys that were used to open the screen.
     */
    public static final int REQUEST_CODE = 2838;
    /**
     * Initial values read from the launching intent and only used to fill the text views; after
     * that, the views hold the current selection.
     */
    public String startTime;
    public String endTime;
    /**
     * Title view of the most recently inflated popup; initTimePop sets it, so it is only usable
     * after that call.
     */
    public TextView mTimePopTitle;

    /**
     * The extras use the same keys that onCreate reads and that setTimeResult writes back.
     */
    public static void start(Activity activity, String startTime, String endTime) {
        activity.startActivityForResult(new Intent(activity, CustomTimeSelectActivity.class).putExtra("startTime", startTime).putExtra("endTime", endTime), REQUEST_CODE);
    }

    public TextView tv_start_time;
    public TextView tv_end_time;
    /**
     * Marker shown when the end hour is earlier than the start hour, so the range runs past
     * midnight.
     */
    public TextView tv_next_day;
    /**
     * Rebuilt on every showTimePopup call; the lambdas inside read this field, so they act on
     * whichever popup was created last.
     */
    public PopupWindow mTimePopupWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_time_select);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarDarkFont(MyUtils.isStatusBarDarkFont()).init();
        // Either extra may be null; updateNextDay then returns early without touching the marker.
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        // findView must run before initData, which writes into the views that findView looks up.
        findView();
        initData();
    }

    private void initData() {
        tv_start_time.setText(startTime);
        tv_end_time.setText(endTime);
        updateNextDay(startTime, endTime);
    }

    private void findView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.smart_time_custom));
        findViewById(R.id.back).setOnClickListener(this);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_next_day = findViewById(R.id.tv_next_day);
        tv_right.setText(getString(R.string.save));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        findViewById(R.id.rl_start_time).setOnClickListener(this);
        findViewById(R.id.rl_end_time).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaving through back calls no setResult, so no times are returned.
            case R.id.back:
                finish();
                overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
                break;
            case R.id.tv_right:
                setTimeResult();
                break;
            case R.id.rl_start_time:
                showTimePopup(true);
                break;
            case R.id.rl_end_time:
                showTimePopup(false);
                break;
        }
    }

    /**
     * Returns whatever the two views show, trimmed, so wheel positions that were never confirmed
     * do not reach the result.
     */
    private void setTimeResult() {
        setResult(RESULT_OK, new Intent().putExtra("startTime", tv_start_time.getText().toString().trim()).putExtra("endTime", tv_end_time.getText().toString().trim()));
        finish();
        overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
    }

    /**
     * Records which view the open popup edits; initTimePop reads it to preset the wheels, and the
     * confirm handler reads it to decide which text to replace.
     */
    private boolean mIsStartTime;

    private void showTimePopup(boolean isStartTime) {
        // Must be set before initTimePop, which reads it to choose the preset text.
        this.mIsStartTime = isStartTime;
        initTimePop();
        // mTimePopTitle only exists once initTimePop has inflated the layout.
        mTimePopTitle.setText(getString(isStartTime ? R.string.selete_start_time : R.string.selete_end_time));
        mTimePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity behind the popup; the dismiss listener restores full alpha.
        MyUtils.backgroundAlpha(this, 0.7f);
    }

    @SuppressLint("SetTextI18n")
    public void initTimePop() {
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(this).inflate(R.layout.popup_time, null);
        mTimePopTitle = contentView.findViewById(R.id.tv_time_title);
        WheelView wv_h = contentView.findViewById(R.id.wheelview_h);
        WheelView wv_m = contentView.findViewById(R.id.wheelview_m);
        TextView tv_cancel = contentView.findViewById(R.id.tv_cancel);
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);

        // The wheels start at the time already shown for the row that was tapped.
        String timeShow = mIsStartTime ? tv_start_time.getText().toString() : tv_end_time.getText().toString();
        List<String> hourList = new ArrayList<>();
        int curHourIndex = 0;
        // Hour labels are zero-padded "00" to "23", and the preset is the label the text starts
        // with; for example, "07:45" starts with "07", so index 7 is chosen. Text that matches no
        // label, such as an empty string, leaves index 0.
        for (int i = 0; i < 24; i++) {
            String text = (i < 10 ? "0" : "") + i;
            hourList.add(text);
            if (timeShow.startsWith(text)) curHourIndex = i;
        }

        List<String> minuteList = new ArrayList<>();
        int curMinuteIndex = 0;
        // Minute labels "00" to "59" are matched against the end of the text, so "07:45" selects
        // index 45.
        for (int i = 0; i < 60; i++) {
            String text = (i < 10 ? "0" : "") + i;
            minuteList.add(text);
            if (timeShow.endsWith(text)) curMinuteIndex = i;
        }

        wv_h.setAdapter(new ArrayWheelAdapter(hourList));
        wv_m.setAdapter(new ArrayWheelAdapter(minuteList));

        wv_h.setCurrentItem(curHourIndex);
        wv_m.setCurrentItem(curMinuteIndex);

        tv_cancel.setOnClickListener(v -> mTimePopupWindow.dismiss());

        tv_confirm.setOnClickListener(v -> {
            // Builds "HH:mm" from the selected labels; for example, hour index 9 and minute index
            // 5 give "09:05".
            String result = hourList.get(wv_h.getCurrentItem()) + ":" + minuteList.get(wv_m.getCurrentItem());
            String startTimeNow = tv_start_time.getText().toString();
            String endTimeNow = tv_end_time.getText().toString();
            if (mIsStartTime) {
                // A start time equal to the end time is refused with a toast, and the popup stays
                // open so the user can choose again.
                if (result.equals(endTimeNow)) {
                    Toast.makeText(this, getString(R.string.err_tip_start_end_time_same), Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_start_time.setText(result);
                startTimeNow = result;
            } else {
                // The same rule applies in reverse: an end time equal to the start time is
                // refused.
                if (result.equals(startTimeNow)) {
                    Toast.makeText(this, getString(R.string.err_tip_start_end_time_same), Toast.LENGTH_SHORT).show();
                    return;
                }
                tv_end_time.setText(result);
                endTimeNow = result;
            }
            mTimePopupWindow.dismiss();
            // Uses the local copies so the marker reflects the new pair, even though only one view
            // changed.
            updateNextDay(startTimeNow, endTimeNow);
        });

        // The height is 315 dp converted to pixels for this device.
        mTimePopupWindow = new PopupWindow(contentView, -1, SizeUtils.dp2px(315f));
        mTimePopupWindow.setAnimationStyle(R.style.MainAnimationPreview);
        // Focus and outside touches are enabled so the popup can close without the cancel button.
        mTimePopupWindow.setFocusable(true);
        mTimePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mTimePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mTimePopupWindow.setOutsideTouchable(true);
        mTimePopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        contentView.setFocusableInTouchMode(true);
        contentView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == 82) mTimePopupWindow.dismiss();
            return false;
        });
        // Every way of closing ends here, which returns the activity's alpha from the 0.7 dim to
        // 1.0.
        mTimePopupWindow.setOnDismissListener(() -> {
            mTimePopupWindow.dismiss();
            MyUtils.backgroundAlpha(this, 1.0f);
        });
        mTimePopupWindow.setTouchInterceptor((v, event) -> {
            if (event.getAction() == 4) mTimePopupWindow.dismiss();
            return false;
        });
    }

    /**
     * Shows the next-day marker when the end hour is less than the start hour. For example, start
     * "22:00" and end "06:30" give 6 < 22, so the marker shows; "08:00" to "17:00" hides it. Only
     * the first two characters of each string are parsed, so minutes play no part.
     */
    private void updateNextDay(String start, String end) {
        try {
            // Null or empty values leave the marker as it was.
            if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) return;
            int hH = Integer.valueOf(start.substring(0, 2));

            int eH = Integer.valueOf(end.substring(0, 2));
            if (eH < hH) tv_next_day.setVisibility(View.VISIBLE);
            else tv_next_day.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            tv_next_day.setVisibility(View.GONE);
        }
    }
}
