package com.qihoo.qiotlink.qvideosurveillance.utils;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;

public class DeviceUtils {
    /**
     * The device's m2 id, the same one the cloud requests carry.
     */
    public static String getM2(Context context) {
        return QHStatAgent.getM2(context);
    }
}
