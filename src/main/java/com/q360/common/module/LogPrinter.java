/*
 * Static logging front end for the SDK that forwards every call to QILocalLogger. Each init call
 * sets the debug flag on this class, on the BLE scanner and on the cloud logger, but the file
 * logger is set up only on the first call. The print and file strategies read the static flags on
 * each log call, so later changes to DEBUG or fileWriteEnabled take effect without a new init. The
 * level methods check only consoleEnabled, which nothing here changes from true, and leave level
 * filtering to those strategies.
 */
package com.q360.common.module;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.ble.scan.BleManager;
import com.qihoo.local.logger.Config;
import com.qihoo.local.logger.ILogStrategy;
import com.qihoo.local.logger.QILocalLogger;
import com.qihoo.local.utils.DeviceUtils;

import java.io.File;

public class LogPrinter {

    private static boolean consoleEnabled = true;
    private static boolean fileWriteEnabled = true;
    private static boolean DEBUG = false;
    private static String logDir;
    /**
     * volatile so that the once-only check in init sees a write made on another thread.
     */
    private static volatile boolean initialized;
    public static final String TAG = "FastConnect";

    public static boolean isFileWriteEnabled() {
        return fileWriteEnabled;
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    public static final String getLogDir() {
        return logDir;
    }

    public static void init(final Context context, boolean debug, String logDir) {
        setDebug(debug);
        BleManager.getInstance().setLogEnabled(debug);
        com.qihoo.cloud.logger.LogPrinter.setDebug(debug);
        // Later init calls with a different logDir do not move the log files; only the debug flags
        // change.
        if (!initialized) {
            initialized = true;
            initFileLogger(context, logDir);
        }
    }

    private static void initFileLogger(final Context context,
                                       String diskPath) {
        // With no path given, logs go to "fast_connect" under the app's root file dir.
        // "fc_sdk_log" is always appended, so "/x" becomes "/x/fc_sdk_log".
        if (TextUtils.isEmpty(diskPath)) {
            String rootDir = DeviceUtils.getRootFileDir(context);
            File rootFile = new File(rootDir, "fast_connect");
            diskPath = rootFile.getAbsolutePath();
        }
        File path = new File(diskPath, "fc_sdk_log");
        diskPath = path.getAbsolutePath();
        logDir = diskPath;
        // The chunk size is 2 * 1024 * 1024 = 2097152 bytes.
        Config config = Config.newBuilder()
                .methodCount(0)
                .showThreadInfo(false)
                .setDiskPath(diskPath)
                .setChunkSize(2 * 1024 * 1024)
                .tag(TAG)
                .setPrintStrategy(new ILogStrategy() {
                    @Override
                    public boolean isLoggable(int level, String tag) {
                        // Console output appears only while debug is on, and then at every level.
                        return isDebugEnabled();
                    }
                })
                .setFileWriterStrategy(new ILogStrategy() {
                    @Override
                    public boolean isLoggable(int level, String tag) {
                        // In debug mode every level goes to file. Otherwise only levels above
                        // Log.DEBUG (INFO, WARN, ERROR and ASSERT) are written, and nothing is
                        // written while file writing is switched off.
                        return isFileWriteEnabled() && (isDebugEnabled() || level > Log.DEBUG);
                    }
                })
                .build();
        QILocalLogger.getInstance().init(config);
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    @Deprecated
    public static void setDebug(boolean isDebug) {
        LogPrinter.DEBUG = isDebug;
    }

    /**
     * The file strategy reads this on each write, so it can be toggled after init.
     */
    public static void writeLogEnable(boolean isEnable) {
        fileWriteEnabled = isEnable;
    }

    public static void v(String tag, String msg) {
        if (consoleEnabled) {
            QILocalLogger.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (consoleEnabled) {
            QILocalLogger.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (consoleEnabled) {
            QILocalLogger.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (consoleEnabled) {
            QILocalLogger.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (consoleEnabled) {
            QILocalLogger.e(tag, msg);
        }

    }

    public static void d(String msg) {
        if (consoleEnabled) {
            QILocalLogger.d(msg);
        }
    }

    public static void e(String msg) {
        if (consoleEnabled) {
            QILocalLogger.e(msg);
        }
    }

    public static void i(String msg) {
        if (consoleEnabled) {
            QILocalLogger.i(msg);
        }
    }
}
