package com.qihoo360.accounts.ui.tools;

import android.content.Context;
import android.view.View;

import com.qihoo360.accounts.ui.base.ViewFragment;

public class ViewFragmentUtil {

    /**
     * A page that does not cover the whole screen is at most two thirds of its height.
     */
    public static void initViewHeight(Context context, ViewFragment fragment, View view) {
        if (!fragment.isFullScreen()) {
            view.setMinimumHeight(ScreenSizeUtil.getScreenHeight(context) * 2 / 3);
        }
    }
}
