package com.elneren.shixipc.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.CalendarView;

import com.elneren.shixipc.utils.MyUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Picks a day up to today, from the first day that has recordings when days are given. The
 * listener gets the picked day's midnight.
 */
public class DateDialog extends Dialog {

    public interface OnDateListener {
        void onDate(long time);
    }

    public DateDialog(Context context, long time, List<Long> days, OnDateListener listener) {
        super(context);
        CalendarView calendar = new CalendarView(context);
        calendar.setMaxDate(System.currentTimeMillis());
        if (!days.isEmpty()) {
            calendar.setMinDate(Collections.min(days));
        }
        calendar.setDate(time == 0 ? System.currentTimeMillis() : time);
        calendar.setOnDateChangeListener((view, year, month, dayOfMonth) -> {
            Calendar c = Calendar.getInstance();
            c.set(year, month, dayOfMonth);
            dismiss();
            listener.onDate(MyUtils.dayBegin(c.getTimeInMillis()));
        });
        setContentView(calendar);
    }
}
