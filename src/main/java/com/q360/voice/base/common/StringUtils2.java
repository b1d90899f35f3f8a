package com.q360.voice.base.common;

import com.q360.voice.base.common.config.SessionConfig;

public class StringUtils2 {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Appends the app key, so hosts with different app keys keep separate values.
     */
    public static String appendSuffix(String key) {
        return key + SessionConfig.getInstance().getAppKey();
    }
}
