package com.norbelix.mobile.lbs.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class SunriseSunsetTest {

    private static final long MINUTE = 60000;

    /** Beijing at the June solstice: sunrise 04:46 and sunset 19:46 local time (UTC+8). */
    @Test
    public void beijingSolsticeTimesAndDaytime() {
        Date noonUtc = new Date(1718971200000L);          // 2024-06-21 12:00 UTC = 20:00 local
        SunriseSunset s = new SunriseSunset(39.9, 116.4, noonUtc, 8);
        assertEquals(1718916360000L, s.getSunrise().getTime(), 5 * MINUTE); // 2024-06-20 20:46 UTC
        assertEquals(1718970360000L, s.getSunset().getTime(), 5 * MINUTE);  // 2024-06-21 11:46 UTC
        assertFalse(s.isDaytime());
        assertTrue(new SunriseSunset(39.9, 116.4, new Date(1718942400000L), 8).isDaytime()); // 12:00 local
    }

    /** North of the polar circle in December the sun does not rise at all. */
    @Test
    public void polarNightHasNoSunriseAndNoDaytime() {
        SunriseSunset s = new SunriseSunset(78.2, 15.6, new Date(1734782400000L), 1); // Svalbard, 2024-12-21
        assertNull(s.getSunrise());
        assertFalse(s.isDaytime());
    }
}
