/*
 * Shares video-cloud session state across the process through static fields: an init flag, app id,
 * session id and SessionType. Values written by any caller are visible to every other, and nothing
 * enforces an order of calls. isInit starts false, while appId, mSessionId and sessionType remain
 * null until their setters run.
 */
package com.qihoo.qiotlink.config;

import com.qihoo.iot.qvideosurveillance.qhvc.SessionType;

public class QHVCConfig {
    private static Boolean isInit = false;
    private static String appId;
    private static String mSessionId;
    private static SessionType sessionType;

    public static Boolean getIsInit() {
        return isInit;
    }

    public static void setIsInit(Boolean isInit) {
        QHVCConfig.isInit = isInit;
    }

    public static SessionType getSessionType() {
        return sessionType;
    }

    public static void setSessionType(SessionType sessionType) {
        QHVCConfig.sessionType = sessionType;
    }

    public static String getmSessionId() {
        return mSessionId;
    }

    public static void setmSessionId(String mSessionId) {
        QHVCConfig.mSessionId = mSessionId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String appId) {
        QHVCConfig.appId = appId;
    }
}
