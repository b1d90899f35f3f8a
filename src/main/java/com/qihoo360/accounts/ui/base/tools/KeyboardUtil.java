/*
 * Hides the soft keyboard, either for the view that has focus in an activity or for a given view;
 * null inputs, or an activity with no focused view, do nothing.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hideSoftInput(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            hideSoftInput(activity, activity.getCurrentFocus());
        }
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window will do, because only its window token is used; flag 0
        // asks for no extra conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
