/*
 * Sets or clears the dark status bar icon bit in a window's layout params by reflecting on
 * Meizu-specific fields. It returns true only when the changed params were written back. A missing
 * field or an access error is caught and reported as false.
 */
package com.q360.middle.ui.darkmode;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class MeizuStatusBar {
    public boolean setDarkStatusBar(Activity activity, boolean isFontColorDark) {
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag is a static field, so the null receiver is ignored; the flags value is
                // read from this window's own params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (isFontColorDark) {
                    // Only the flag bit changes. With value 0b0101 and bit 0b0010, setting gives
                    // 0b0111, and clearing that gives 0b0101 again.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The changes to lp take effect only once they are written back to the window.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }
}
