package com.elneren.shixipc.adapter;

import java.util.Calendar;

/**
 * Month arithmetic for the week strip of the message page. Weekdays count from Sunday = 0.
 */
public class SpecialCalendar {

    public boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    public int getDaysOfMonth(boolean isLeapYear, int month) {
        switch (month) {
            case 2:
                return isLeapYear ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    /** Weekday of the month's first day. */
    public int getWeekdayOfMonth(int year, int month) {
        return getWeekDayOfLastMonth(year, month, 1);
    }

    /** Weekday of the given day of the month. */
    public int getWeekDayOfLastMonth(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
