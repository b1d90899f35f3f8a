/*
 * Replaces the layout's children with a DatePicker that starts at today. Each date change sends
 * the picked day to the optional change listener, and onSubmitClicked sends it to the submit
 * listener. Both receive a Date at midnight built from the picker's year, month and day.
 */
package com.qihoo360.accounts.userinfo.settings.widget.pickerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectChangeListener;
import com.qihoo360.accounts.userinfo.settings.widget.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Year, month and day wheels; each change is reported, submit reports the chosen date.
 */
public class TimePickerView {

    private final DatePicker mPicker;
    private final OnTimeSelectListener mListener;

    TimePickerView(View layout, OnTimeSelectListener listener, final OnTimeSelectChangeListener changeListener) {
        mListener = listener;
        ViewGroup group = (ViewGroup) layout;
        group.removeAllViews();
        mPicker = new DatePicker(layout.getContext());
        // The calendar view is hidden, so only the year, month and day fields show.
        mPicker.setCalendarViewShown(false);
        group.addView(mPicker);
        Calendar now = Calendar.getInstance();
        mPicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        if (changeListener != null) {
                            changeListener.onTimeSelectChanged(getDate());
                        }
                    }
                });
    }

    public void setDate(Calendar calendar) {
        // Only the year, month and day of the given calendar are used; its time of day is ignored.
        mPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() sets the time fields to zero, so the Date falls at 00:00:00.000 local time.
        // Months are 0-based in both DatePicker and Calendar and pass straight through, for
        // example March as 2.
        calendar.clear();
        calendar.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
        return calendar.getTime();
    }

    public void onSubmitClicked() {
        mListener.onTimeSelect(getDate());
    }
}
