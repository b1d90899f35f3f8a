/*
 * Opens a private SharedPreferences file with a fixed name through the Context held by AppContext,
 * which must already be available.
 */
package com.qihoo.qiotlink.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description 参数存储
 */
public class PreferenceUtil {

    public static SharedPreferences getAppSP(){
        Context context = AppContext.getContext();
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("qihoo_push", Context.MODE_PRIVATE);

        return sharedPreferences;
    }
}
