/*
 * Installs one shared handler as the process-wide default for uncaught exceptions. It keeps the
 * previous default, so each crash is first logged and then still passed on to that handler.
 */
package com.qihoo.qiotlink.utils;

import android.content.Context;

/**
 * Logs an uncaught exception through LogUtils, then hands it to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Skips a repeat init, which would otherwise store this handler as its own predecessor and
        // pass each crash back to itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        LogUtils.e("CrashHandler", t.getName() + " " + android.util.Log.getStackTraceString(e));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
