/*
 * Checks the week rows of the calendar adapter, whose cells borrow days from the months on either
 * side. It also checks the leap-year and weekday arithmetic of SpecialCalendar.
 */
package com.elneren.shixipc.adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateAdapterTest {
    @Test
    public void weekRowsTakeTheDaysOfTheMonthsAround() {
        // December 2026 starts on a Tuesday: row 1 opens with Sunday 29 November
        DateAdapter first = new DateAdapter(RuntimeEnvironment.getApplication(), 2026, 12, 1, true);
        // Index 0 is Sunday 29 November and index 2 is Tuesday 1 December, so each row starts on a
        // Sunday.
        assertEquals("29", first.getDayNumbers()[0]);
        assertEquals(11, first.getCurrentMonth(0));
        assertEquals("1", first.getDayNumbers()[2]);
        assertEquals(12, first.getCurrentMonth(2));
        // row 5 runs into January 2027
        DateAdapter last = new DateAdapter(RuntimeEnvironment.getApplication(), 2026, 12, 5, false);
        // Row 5 runs from Sunday 27 December to Saturday 2 January, so cell 6 reports the next
        // month and the next year.
        assertEquals("2", last.getDayNumbers()[6]);
        assertEquals(2027, last.getCurrentYear(6));
        assertEquals(1, last.getCurrentMonth(6));

        SpecialCalendar sc = new SpecialCalendar();
        // 2000 divides by 400 and is a leap year; 1900 divides by 100 but not by 400, so it is
        // not.
        assertEquals(29, sc.getDaysOfMonth(sc.isLeapYear(2000), 2));
        assertEquals(28, sc.getDaysOfMonth(sc.isLeapYear(1900), 2));
        // Weekdays count from Sunday as 0, so Tuesday is 2.
        assertEquals(2, sc.getWeekdayOfMonth(2026, 12));
    }
}
