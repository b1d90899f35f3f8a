package com.q360.voice.base;

import android.app.Application;
import android.content.Context;

/**
 * The application the SDK was initialised with (set by SdkInitializer).
 */
public class AppHolder {
    private static Application application;

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static Application getApplication() {
        return application;
    }
}
