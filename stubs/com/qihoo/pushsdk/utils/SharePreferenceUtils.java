// Stand-in for the push SDK's settings (com.qihoo.pushsdk, not served): whether the Umeng channel
// is open, kept in preferences; closed unless set.
package com.qihoo.pushsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUtils {
    private final SharedPreferences prefs;

    private SharePreferenceUtils(Context context) {
        prefs = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtils getInstance(Context context) {
        return new SharePreferenceUtils(context.getApplicationContext());
    }

    public boolean getUmengOpenStatus() {
        return prefs.getBoolean("umeng_open", false);
    }
}
