package com.norbelix.mobile.lbs.location;

import java.util.Date;

/**
 * Sunrise and sunset for a place and day by the sunrise equation (solar noon, declination, hour
 * angle with -0.83 degrees for refraction). Where the sun does not set or rise that day, both
 * times are null and isDaytime tells which.
 */
public class SunriseSunset {

    private final Date mDate;
    private Date mSunrise;
    private Date mSunset;
    private final boolean mPolarDay;

    /**
     * @param zoneOffsetHours offset of the local day from UTC, for choosing the day
     */
    public SunriseSunset(double lat, double lng, Date date, double zoneOffsetHours) {
        mDate = date;
        long localDay = Math.floorDiv(date.getTime() + (long) (zoneOffsetHours * 3600000), 86400000L);
        double localNoon = localDay + 0.5 - zoneOffsetHours / 24 + 2440587.5;
        double n = Math.round(localNoon - 2451545.0 + lng / 360);
        double jStar = n - lng / 360;
        double m = Math.toRadians((357.5291 + 0.98560028 * jStar) % 360);
        double c = 1.9148 * Math.sin(m) + 0.02 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
        double lambda = Math.toRadians((Math.toDegrees(m) + c + 180 + 102.9372) % 360);
        double transit = 2451545.0 + jStar + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * lambda);
        double sinDecl = Math.sin(lambda) * Math.sin(Math.toRadians(23.44));
        double cosDecl = Math.cos(Math.asin(sinDecl));
        double phi = Math.toRadians(lat);
        double cosW = (Math.sin(Math.toRadians(-0.83)) - Math.sin(phi) * sinDecl) / (Math.cos(phi) * cosDecl);
        mPolarDay = cosW < -1;
        if (cosW >= -1 && cosW <= 1) {
            double w = Math.toDegrees(Math.acos(cosW)) / 360;
            mSunrise = toDate(transit - w);
            mSunset = toDate(transit + w);
        }
    }

    private static Date toDate(double julian) {
        return new Date(Math.round((julian - 2440587.5) * 86400000.0));
    }

    public Date getSunrise() {
        return mSunrise;
    }

    public Date getSunset() {
        return mSunset;
    }

    public boolean isDaytime() {
        if (mSunrise == null) {
            return mPolarDay;
        }
        return mDate.after(mSunrise) && mDate.before(mSunset);
    }
}
