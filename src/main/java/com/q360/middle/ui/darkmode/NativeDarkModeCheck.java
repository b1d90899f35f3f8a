/*
 * Sets or clears the light-status-bar flag on the activity's decor view; with the flag set, the
 * status bar icons are drawn dark.
 */
package com.q360.middle.ui.darkmode;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class NativeDarkModeCheck {

    /**
     * Uses the platform light-status-bar flag (API 23 and up); returns false below that.
     */
    public boolean setDarkStatusBar(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = window.getDecorView();
        // Reading, changing and writing back keeps every other system UI flag as it was, so only
        // the light-status-bar bit changes.
        int flags = decor.getSystemUiVisibility();
        if (darkmode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
