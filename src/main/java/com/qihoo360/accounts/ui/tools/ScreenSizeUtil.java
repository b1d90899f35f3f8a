/*
 * Reads the screen height in pixels and whether the device counts as a tablet.
 */
package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenSizeUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Masking keeps only the size bits; large and xlarge both count as tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
