package com.qh360.fdc.report;

import android.content.Context;

import com.qh360.fdc.qhdeviceid.QHDevice;

/**
 * Settings of the statistics agent.
 */
public class QHConfig {

    static String appkey;
    static String versionName;
    static boolean fileNameUseAppkey;

    public static void setAppkey(Context context, String appkey) {
        QHConfig.appkey = appkey;
    }

    public static void setVersionName(String versionName) {
        QHConfig.versionName = versionName;
    }

    public static void setFileNameUseAppkey(boolean use) {
        fileNameUseAppkey = use;
    }

    /**
     * Allows or forbids the agent a permission; the device ids obey the same control.
     */
    public static void addPermissionControl(String permission, Boolean allowed) {
        QHDevice.addPermissionControl(permission, allowed);
    }
}
