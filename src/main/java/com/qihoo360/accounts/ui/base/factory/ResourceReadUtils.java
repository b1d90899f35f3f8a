/*
 * Thin wrappers that read strings, colors and drawables straight from the given Context.
 */
package com.qihoo360.accounts.ui.base.factory;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Reads the account pages' resources.
 */
public class ResourceReadUtils {

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getImageResId(Context context, int id) {
        // No lookup is done, and the id passed in is returned unchanged.
        return id;
    }
}
