// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
package com.qihoo.cloud.logger.utils;

import android.content.Context;
import android.provider.Settings;

public class AndroidUtils {

    /**
     * The device id the log server files uploads under.
     */
    public static String getDeviceM2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
