// Stand-in for the push SDK's settings store (com.qihoo.pushsdk): plain SharedPreferences.
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private final SharedPreferences sp;

    private SharePreferenceUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("qpush", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils getInstance(Context context) {
        return new SharePreferenceUtils(context);
    }

    public boolean getUmengOpenStatus() {
        return sp.getBoolean("umeng_open", false);
    }

    public void setAlias(String alias) {
        sp.edit().putString("alias", alias).apply();
    }
}
