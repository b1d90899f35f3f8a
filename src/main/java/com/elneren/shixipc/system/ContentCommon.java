/*
 * Holds a few mutable statics shared across screens and a fire-and-forget wrapper around the IoT
 * manager's service call. contrIdentifier returns nothing to its caller; every outcome is only
 * logged with the identifier as a prefix.
 */
package com.elneren.shixipc.system;

import com.elneren.shixipc.utils.CommonUtil;
import com.qihoo.qiotlink.manager.QilManager;
import com.qihoo.qiotlink.net.MyCallBack;
import okhttp3.Request;

/**
 * Shared constants and the device service call.
 */
public class ContentCommon {
    // vibrate on clicks
    public static boolean ISVISI = true;
    /**
     * Starts empty and is mutable, so any screen may overwrite it.
     */
    public static String AP_ADD_UID = "";
    public static final String SHIXLOGUSERPWD = "shix_log_user_pwd";

    /**
     * Invokes a device service (e.g. "DeviceReboot") and only logs the outcome.
     */
    public static void contrIdentifier(String productKey, String deviceName, String identifier) {
        // Returns at once; the callback fires later and only logs, so no caller learns whether the
        // service ran.
        QilManager.getInstance().invokeServiceWithProductkey(productKey, deviceName, identifier, new MyCallBack() {
            @Override
            public void onLoadingBefore(Request request) {
            }

            @Override
            public void onFailure(Request request, Exception e) {
                CommonUtil.QhLog(1, identifier + " onFailure:" + e);
            }

            @Override
            public void onSuccess(String result) {
                CommonUtil.QhLog(1, identifier + " onSuccess:" + result);
            }

            @Override
            public void onError(String error) {
                CommonUtil.QhLog(1, identifier + " onError:" + error);
            }
        });
    }
}
