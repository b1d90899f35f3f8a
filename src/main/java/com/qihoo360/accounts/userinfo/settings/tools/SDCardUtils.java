package com.qihoo360.accounts.userinfo.settings.tools;

import android.os.Environment;

public class SDCardUtils {

    /** Whether shared storage is mounted and writable. */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
