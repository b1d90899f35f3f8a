package com.qihoo360.accounts.ui.tools;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class StatusBarUtils {

    /**
     * A light status bar with dark icons over the page's white background.
     */
    public static void setStatusBarBackground(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
