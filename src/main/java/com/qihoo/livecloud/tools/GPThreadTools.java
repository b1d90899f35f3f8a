package com.qihoo.livecloud.tools;

import android.os.Handler;
import android.os.Looper;

public class GPThreadTools {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
