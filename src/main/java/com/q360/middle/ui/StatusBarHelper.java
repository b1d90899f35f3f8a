/*
 * Switches status bar icons between dark and light by trying a native check and then two
 * vendor-specific routes. It can also make the status bar transparent.
 */
package com.q360.middle.ui;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.q360.middle.ui.darkmode.MeizuStatusBar;
import com.q360.middle.ui.darkmode.MiuiStatusBar;
import com.q360.middle.ui.darkmode.NativeDarkModeCheck;

public class StatusBarHelper {




    /**
     * The result tells which route succeeded: 3 for native, 1 for MIUI, 2 for Meizu and 0 for
     * none. The vendor routes are only tried on SDK 19 and up, and the first success stops the
     * search.
     */
    public static int applyDarkMode(Activity activity, boolean enableDark) {
        if (new NativeDarkModeCheck().setDarkStatusBar(activity, enableDark)) {
            return 3;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            if (new MiuiStatusBar().setDarkStatusBar(activity, enableDark)) {
                return 1;
            }
            if (new MeizuStatusBar().setDarkStatusBar(activity, enableDark)) {
                return 2;
            }
        }
        return 0;
    }

    public static void makeTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.getDecorView().setSystemUiVisibility(1280);
            window.addFlags(Integer.MIN_VALUE);
            // Color 0 is fully transparent in ARGB.
            window.setStatusBarColor(0);
        }
    }






}
