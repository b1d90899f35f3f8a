package com.qihoo.livecloud.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /** The date in the given SimpleDateFormat pattern, in the device's time zone. */
    public static String getStringByFormat(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }
}
