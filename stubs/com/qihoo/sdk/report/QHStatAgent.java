// Stand-in for the vendor's statistics SDK (com.qihoo.sdk.report), which is not served: only the
// device id (m2) that the IoT cloud requests carry.
package com.qihoo.sdk.report;

import android.content.Context;
import android.provider.Settings;

import com.qihoo.qiotlink.utils.MD5Util;

public class QHStatAgent {
    /**
     * MD5 of the Android id, so one device always gives the same m2.
     */
    public static String getM2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Util.getMD5code(String.valueOf(id));
    }
}
