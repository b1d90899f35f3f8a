/*
 * Converts dp to pixels using the display density; three of the methods round to an int, while
 * toPx keeps the fraction.
 */
package com.q360.middle.util;

import android.content.Context;

public class DensityUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds rather than truncates: 1 dp at density 2.75 gives
        // 3.25, cast to 3.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float toPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the platform defines no status_bar_height dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
