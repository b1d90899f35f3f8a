package com.qihoo.livecloud.tools;

import android.content.Context;
import android.provider.Settings;

/**
 * The id this device goes by in the video cloud: MD5 of the Android id.
 */
public class DeviceIDUtils {
    public static String getIMEI2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5.encryptMD5(String.valueOf(id));
    }
}
