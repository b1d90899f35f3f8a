/*
 * Turns dark status bar text on or off by reflecting on MIUI classes, falling back from the native
 * check to the window's setExtraFlags. It returns true on success. It returns false when the
 * window is null or when any reflective step throws.
 */
package com.q360.middle.ui.darkmode;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Method;

public class MiuiStatusBar {

    /**
     * 小米状态栏深色模式
     */
    public boolean setDarkStatusBar(Activity activity, boolean darkmode) {
        Window window = activity.getWindow();
        if (window != null) {
            Class<? extends Window> clazz = window.getClass();
            try {
                // When this class does not exist, forName throws before the native check below is
                // tried, and the method returns false.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                boolean supportNative = new NativeDarkModeCheck().setDarkStatusBar(activity, darkmode);
                if (supportNative) {
                    return true;
                }
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                        .getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    // Both calls pass the flag as the second argument; the first argument is the
                    // flag to set it, or 0 to clear it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
