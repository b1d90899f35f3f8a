package com.qihoo.qiotlink.utils;

import android.content.Context;

import com.qihoo.qiotlink.config.QilManagerConfig;

/**
 * The SDK's application context, the one QilManager.init stores in QilManagerConfig.
 */
public class AppContext {
    public static Context getContext() {
        return QilManagerConfig.getContext();
    }
}
