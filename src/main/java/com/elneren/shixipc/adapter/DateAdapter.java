/*
 * Computes the seven days of one week at construction and keeps their day numbers, years and
 * months in parallel arrays, indexed by column 0 (Sunday) through 6. Today, if it falls in the
 * week, becomes both todayPosition and the first selection. setSeclection moves the highlight, and
 * getView paints the selected column white on blue and the rest dark grey on no background.
 */
package com.elneren.shixipc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import java.util.Calendar;

/**
 * One week (Sunday first) of the month grid: row `week` (from 1) of year/month, with the days of
 * the months before and after where the row spills over.
 */
public class DateAdapter extends BaseAdapter {
    private final Context context;
    private final String[] dayNumbers = new String[7];
    private final int[] years = new int[7];
    private final int[] months = new int[7];
    private int todayPosition = -1;
    private int selection = -1;

    public DateAdapter(Context context, int year, int month, int week, boolean isStart) {
        this.context = context;
        SpecialCalendar sc = new SpecialCalendar();
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // the Sunday that opens row `week`
        cal.set(year, month - 1, 1 + (week - 1) * 7 - sc.getWeekdayOfMonth(year, month));
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            years[i] = cal.get(Calendar.YEAR);
            // Year and month are stored per column because a row can spill into the month before
            // or after. The month is kept 1-based, like the constructor's input.
            months[i] = cal.get(Calendar.MONTH) + 1;
            dayNumbers[i] = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            // Both year and day of year are compared, so the same date in another year does not
            // match.
            if (cal.get(Calendar.YEAR) == today.get(Calendar.YEAR) && cal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                todayPosition = i;
                selection = i;
            }
            cal.add(Calendar.DATE, 1);
        }
    }

    public String[] getDayNumbers() {
        return dayNumbers;
    }

    /** The column of today, or -1 when this week doesn't hold it. */
    public int getTodayPosition() {
        return todayPosition;
    }

    public int getCurrentYear(int position) {
        return years[position];
    }

    public int getCurrentMonth(int position) {
        return months[position];
    }

    /**
     * Only stores the column. The highlight moves when the views are next drawn.
     */
    public void setSeclection(int position) {
        selection = position;
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return dayNumbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a recycled TextView is reused. Height, text and colours are set every time, so no
        // earlier day's look carries over.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setHeight(SizeUtils.dp2px(36));
        tv.setText(dayNumbers[position]);
        tv.setTextColor(position == selection ? Color.WHITE : Color.DKGRAY);
        tv.setBackgroundColor(position == selection ? Color.rgb(0x2F, 0x80, 0xED) : Color.TRANSPARENT);
        return tv;
    }
}
