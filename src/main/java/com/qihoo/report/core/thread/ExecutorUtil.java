package com.qihoo.report.core.thread;

import android.content.Context;

import java.util.concurrent.ExecutorService;

/**
 * Where the reporter's executors come from; they need no set-up and are used as they are made.
 */
public class ExecutorUtil {

    public static void init(Context context) {
    }

    public static <T extends ExecutorService> T wrap(T executor) {
        return executor;
    }
}
