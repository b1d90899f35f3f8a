// Stands in for the cloud log-upload SDK (com.qihoo.cloud.logger), which can't be had.
package com.qihoo.cloud.logger;

public class LogPrinter {
    private static boolean debug;

    public static void setDebug(boolean on) {
        debug = on;
    }

}
