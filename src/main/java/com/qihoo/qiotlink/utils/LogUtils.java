/*
 * Sends app log messages to logcat and, when enabled, appends them to a text file, adding the
 * thread id, calling class and method, and a millisecond timestamp to each one. Every level method
 * goes through writeToFile, which chooses among three cases using two static flags. If the file is
 * set up and file logging is on, the message goes to the file and to logcat there. If setup has
 * not happened yet, messages are held in an in-memory map. Otherwise the level method writes to
 * logcat itself when DEBUG is true. File writes made on the main thread are moved to an AsyncTask,
 * and intentToString renders an Intent as text for logging.
 */
package com.qihoo.qiotlink.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LogUtils {
    /**
     * Set by setFileLog and read only by writeToFile, and only once LOGABLE_INIT is true.
     */
    private static boolean LOGABLE = false;
    /**
     * Controls logcat output in the level methods; setLogcatLog sets it directly, while init
     * overwrites it from the app's debuggable flag, so whichever of the two runs last wins.
     */
    private static boolean DEBUG = true;
    public static final String TAG = "xxxxxxxxxxxxxxxxxxxxxx";
    private static final String FORMAT_STR = "%S[%s] %s\n";
    /**
     * Target file for writeFile; initFileLog and setFileLogPath replace it with a per-package file
     * name, while init only checks its size.
     */
    public static File LogPath = new File(getLogPath() + "/push_log.txt");
    /**
     * Becomes true once a log file location is settled; while it is false, writeToFile caches
     * decorated messages instead of writing the file.
     */
    private static boolean LOGABLE_INIT = false;
    /**
     * Keyed by the decorated message, with the tag as value; each key carries the thread id and
     * millisecond time, so a repeated text overwrites an earlier entry only if it comes from the
     * same thread in the same millisecond.
     */
    private static ConcurrentHashMap<String, String> logCache = new ConcurrentHashMap<>();

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void setFileLog(boolean isable) {
        Log.i("LogUtil", "setFileLog:" + isable);
        LOGABLE = isable;
    }

    public static String getLogPath() {
        return Environment.getExternalStorageDirectory() + "/360Log";
    }

    public static void setLogcatLog(boolean isable) {
        Log.i("LogUtil", "setLogcatLog:" + isable);
        DEBUG = isable;
    }

    /**
     * A NameNotFoundException for the own package is swallowed and leaves LOGABLE_INIT false, so
     * messages keep going to the cache.
     */
    public static void init(Context context) {
        try {
            ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE, so logcat output follows whether the
            // installed build is debuggable and overrides any earlier setLogcatLog call.
            DEBUG = (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.flags & 2) != 0;
            // 104857600 bytes is 100 MiB; a larger file is deleted, so the next write starts a
            // fresh one.
            if (FileUtils.getFileLen(LogPath.getAbsolutePath()) > 104857600L) {
                FileUtils.deleteFile(LogPath.getAbsolutePath());
            }

            LOGABLE_INIT = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

    }

    public static void initFileLog(Context context) {
        try {
            // The package name in the file name keeps several apps that use the same directory
            // from writing into one file; the size cap here is 10485760 bytes (10 MiB), lower than
            // in init.
            LogPath = new File(getLogPath(), "push_log_" + context.getPackageName() + ".txt");
            if (FileUtils.getFileLen(LogPath.getAbsolutePath()) > 10485760L) {
                FileUtils.deleteFile(LogPath.getAbsolutePath());
            }

            LOGABLE_INIT = true;
        } catch (Exception e) {
            // An exception thrown before the flag is set leaves LOGABLE_INIT as it was, so if no
            // setup has succeeded, messages stay in the cache.
            e.printStackTrace();
        }

    }

    /**
     * Clears LOGABLE_INIT first, so that if the directory is null or cannot be created,
     * writeToFile caches instead of writing to the old LogPath. AppContext must already hold a
     * Context, because the file name uses its package name.
     */
    public static void setFileLogPath(File rootDirPath) {
        LOGABLE_INIT = false;
        if (rootDirPath != null) {
            if (!rootDirPath.exists()) {
                rootDirPath.mkdirs();
            }

            // Existence is checked again because mkdirs can fail; only an existing directory
            // becomes the new LogPath.
            if (rootDirPath.exists()) {
                LogPath = new File(rootDirPath, "push_log_" + AppContext.getContext().getPackageName() + ".txt");
                LOGABLE_INIT = true;
            }
        }
    }

    /**
     * Every level method follows the same flow. If writeToFile has already written to the file and
     * logcat, its logcat result is passed back. Otherwise the text it decorated is reused, or the
     * message is decorated here, and logcat is written only when DEBUG is true. Returns 0 when
     * DEBUG is false or anything throws.
     */
    public static int v(String tag, String msg) {
        try {
            // 2 is the value of Log.VERBOSE; the d, i, w and e methods pass 3 to 6 in the same
            // order.
            LogUtils.LogData logData = writeToFile(tag, msg, 2, (Throwable)null);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            // The message is decorated exactly once: content is non-empty only when writeToFile
            // has already built it, which happens in the caching case.
            return DEBUG ? Log.v(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content)) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same as v(tag, msg), but the throwable goes to both outputs; in the file its stack trace
     * follows the message line.
     */
    public static int v(String tag, String msg, Throwable throwable) {
        try {
            LogUtils.LogData logData = writeToFile(tag, msg, 2, throwable);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            return DEBUG ? Log.v(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content), throwable) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int d(String tag, String msg) {
        try {
            LogUtils.LogData logData = writeToFile(tag, msg, 3, (Throwable)null);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            return DEBUG ? Log.d(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content)) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public static int d(String tag, String msg, Throwable throwable) {
        try {
            LogUtils.LogData logData = writeToFile(tag, msg, 3, throwable);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            return DEBUG ? Log.d(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content), throwable) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int i(String tag, String msg) {
        try {
            LogUtils.LogData logData = writeToFile(tag, msg, 4, (Throwable)null);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            return DEBUG ? Log.i(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content)) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int i(String tag, String msg, Throwable throwable) {
        try {
            LogUtils.LogData logData = writeToFile(tag, msg, 4, throwable);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            return DEBUG ? Log.i(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content), throwable) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int w(String tag, String msg) {
        try {
            LogUtils.LogData logData = writeToFile(tag, msg, 5, (Throwable)null);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            return DEBUG ? Log.w(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content)) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int w(String tag, String msg, Throwable throwable) {
        try {
            LogUtils.LogData logData = writeToFile(tag, msg, 5, throwable);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            return DEBUG ? Log.w(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content), throwable) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int e(String tag, String msg) {
        try {
            LogUtils.LogData logData = writeToFile(tag, msg, 6, (Throwable)null);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            return DEBUG ? Log.e(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content)) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int e(String tag, String msg, Throwable throwable) {
        try {
            LogUtils.LogData logData = writeToFile(tag, msg, 6, throwable);
            if (logData.hasLogout) {
                return logData.logResult;
            }

            String content = logData.msg;
            return DEBUG ? Log.e(tag, "" + (TextUtils.isEmpty(content) ? buildMessage(msg) : content), throwable) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * There are three outcomes. If the file is set up and enabled, the message is written to the
     * file and logcat and hasLogout is set. If the file is set up but disabled, an empty LogData
     * is returned and the caller decides about logcat. If setup has not happened, the message is
     * decorated and cached.
     */
    private static LogUtils.LogData writeToFile(String tag, String msg, int level, Throwable throwable) {
        LogUtils.LogData logData = new LogUtils.LogData();
        if (LOGABLE_INIT) {
            if (LOGABLE) {
                msg = buildMessage(msg);
                if (throwable == null) {
                    writeFile(tag, msg);
                    // Logcat is written here regardless of DEBUG, and its result comes back in
                    // logResult so the caller does not log a second time.
                    logData.logResult = Log.v(tag, "" + msg);
                } else {
                    writeFile(tag, msg, throwable);
                    logData.logResult = Log.v(tag, "" + msg, throwable);
                }

                logData.hasLogout = true;
                logData.msg = msg;
            }
        } else {
            // Not initialized yet: keep the message in memory
            msg = buildMessage(msg);
            logData.msg = msg;
            logCache.put(msg, tag);
        }

        return logData;
    }

    public static synchronized void writeFile(String tag, String msg) {
        writeFile(LogPath, tag, msg, (Throwable)null);
    }

    private static synchronized void writeFile(String tag, String msg, Throwable tr) {
        writeFile(LogPath, tag, msg, tr);
    }

    /**
     * On a worker thread the write happens inline. On the main thread it is handed to an AsyncTask
     * so disk I/O does not block the UI; the class lock is then released before that write runs,
     * and its order relative to other writes depends on the AsyncTask executor.
     */
    public static synchronized void writeFile(final File file, final String tag, final String msg, final Throwable tr) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            writeFileSync(file, tag, msg, tr);
        } else {
            (new AsyncTask<String, Integer, String>() {
                @Override
                public String doInBackground(String... params) {
                    LogUtils.writeFileSync(file, tag, msg, tr);
                    return null;
                }
            }).execute(new String[]{""});
        }

    }

    /**
     * Creates the parent directory and the file if needed, then opens the file in append mode so
     * earlier lines are kept. Errors are printed and swallowed, and the stream is closed in
     * finally on every path.
     */
    private static void writeFileSync(File file, String tag, String msg, Throwable tr) {
        PrintStream printStream = null;

        try {
            FileUtils.makeDir(file.getParentFile().getPath());
            if (!file.exists()) {
                file.createNewFile();
            }

            printStream = new PrintStream(new FileOutputStream(file, true));
            // %S upper-cases the timestamp, which holds only digits and separators, so it prints
            // unchanged; a null timestamp from getSystemTime prints as NULL. With tag T and
            // message m the line reads <time>[T] m.
            printStream.printf("%S[%s] %s\n", new Object[]{getSystemTime(), tag, msg});
            if (tr != null) {
                tr.printStackTrace(printStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (printStream != null) {
                printStream.close();
            }

        }

    }

    private static String buildMessage(String msg) {
        // Frame 0 is this method and frame 1 its caller inside LogUtils, so the scan starts at 2
        // and also skips any further LogUtils frames.
        StackTraceElement[] trace = (new Throwable()).fillInStackTrace().getStackTrace();
        int caller;
        String callingClass;
        // Skip frames of this class to find the real caller
        for(caller = 2; caller < trace.length; ++caller) {
            if (!trace[caller].getClassName().equals(LogUtils.class.getName())) {
                callingClass = trace[caller].getClassName();
                // 46 is '.' and 36 is '$'. The package is cut off, then any outer class name, so
                // com.a.Outer$Inner in method run becomes Inner.run; lastIndexOf returns -1 when
                // the character is absent, so +1 keeps the whole string.
                callingClass = callingClass.substring(callingClass.lastIndexOf(46) + 1);
                callingClass = callingClass.substring(callingClass.lastIndexOf(36) + 1) + "." + trace[caller].getMethodName();
                // The result looks like [7] Inner.run(1234): text, holding the thread id, the
                // caller and System.currentTimeMillis.
                return String.format(Locale.ENGLISH, "[%d] %s(%s): %s", new Object[]{Thread.currentThread().getId(), callingClass, System.currentTimeMillis(), msg});
            }
        }

        // Reached only when every frame from index 2 on belongs to LogUtils, or when the trace has
        // fewer than three frames.
        callingClass = "<unknown>";
        return String.format(Locale.ENGLISH, "[%d] %s(%s): %s", new Object[]{Thread.currentThread().getId(), callingClass, System.currentTimeMillis(), msg});
    }

    /**
     * Returns null if formatting throws.
     */
    private static String getSystemTime() {
        String systemTime = null;

        try {
            // A new formatter on each call avoids sharing SimpleDateFormat, which is not
            // thread-safe, between threads that log at the same time; milliseconds follow the
            // seconds after a colon.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.CHINA);
            Date currentTime = new Date(System.currentTimeMillis());
            systemTime = formatter.format(currentTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return systemTime;
    }

    /**
     * Builds a one-line description in the style of Intent.toString and returns null for a null
     * intent. Only the parts that are present are added, each ending in a comma, so the output
     * looks like Intent { act = A, flg = 0x10, }.
     */
    public static String intentToString(Intent intent) {
        if (null == intent) {
            return null;
        } else {
            StringBuilder b = new StringBuilder();
            b.append("Intent { ");
            String action = intent.getAction();
            if (null != action) {
                b.append("act = ");
                b.append(action);
                b.append(",");
            }

            // Categories are joined with ", " inside brackets and, unlike the other parts, get no
            // trailing comma.
            Set<String> categories = intent.getCategories();
            if (null != categories) {
                b.append(" cat = [");
                boolean wroteFlag = false;
                Iterator<String> categoryIterator = categories.iterator();

                while(categoryIterator.hasNext()) {
                    String category = categoryIterator.next();
                    if (wroteFlag) {
                        b.append(", ");
                    }

                    wroteFlag = true;
                    b.append(category);
                }

                b.append("]");
            }

            Uri uri = intent.getData();
            if (null != uri) {
                b.append(" dat = ");
                b.append(uri);
                b.append(",");
            }

            String type = intent.getType();
            if (null != type) {
                b.append(" typ = ");
                b.append(type);
                b.append(",");
            }

            int flags = intent.getFlags();
            if (0 != flags) {
                b.append(" flg = 0x");
                // Flags print in hex without leading zeros; for example, 268435456 becomes
                // 0x10000000.
                b.append(Integer.toHexString(flags));
                b.append(",");
            }

            String pkg = intent.getPackage();
            if (null != pkg) {
                b.append(" pkg = ");
                b.append(pkg);
                b.append(",");
            }

            ComponentName cmp = intent.getComponent();
            if (null != cmp) {
                b.append(" cmp = ");
                b.append(cmp.flattenToShortString());
                b.append(",");
            }

            Rect sourceBounds = intent.getSourceBounds();
            if (null != sourceBounds) {
                b.append(" bnds = ");
                b.append(sourceBounds.toShortString());
                b.append(",");
            }

            Bundle extras = intent.getExtras();
            if (null != extras) {
                b.append(" extras = [");

                // If reading the extras throws, the text appended so far is kept and the closing
                // bracket is still added.
                try {
                    int index = 0;
                    Iterator<String> keys = extras.keySet().iterator();

                    while(keys.hasNext()) {
                        String key = keys.next();
                        b.append(key);
                        b.append(" = ");
                        Object value = extras.get(key);
                        // Only one level of nesting is expanded; a Bundle inside the nested Bundle
                        // is appended through its own toString.
                        if (null != value && value instanceof Bundle) {
                            b.append(" [extras2 = [");
                            Bundle nested = (Bundle)value;
                            int nestedIndex = 0;
                            Iterator<String> nestedKeys = nested.keySet().iterator();

                            while(nestedKeys.hasNext()) {
                                String nestedKey = nestedKeys.next();
                                Object nestedValue = nested.get(nestedKey);
                                b.append(nestedKey);
                                b.append(" = ");
                                // byte[] values are shown as text decoded with the platform
                                // default charset rather than as an array identity string.
                                if (nestedValue instanceof byte[]) {
                                    nestedValue = new String((byte[])nestedValue);
                                }

                                b.append(nestedValue);
                                ++nestedIndex;
                                // The separator goes after every entry except the last: with 3
                                // entries, the counter reaches 1 and 2 (both <= 2) and gets a
                                // comma, and at 3 it does not.
                                if (nestedIndex <= nested.size() - 1) {
                                    b.append(", ");
                                }
                            }

                            b.append("] ]");
                        } else {
                            if (value instanceof byte[]) {
                                value = new String((byte[])value);
                            }

                            b.append(value);
                        }

                        ++index;
                        if (index <= extras.size() - 1) {
                            b.append(", ");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                b.append("]");
            }

            return b.append(" }").toString();
        }
    }

    /**
     * Carries the result of writeToFile; only this class can create one. A false hasLogout means
     * the caller must still write to logcat, and a null msg means the message has not been
     * decorated yet.
     */
    public static class LogData {
        public int logResult;
        public boolean hasLogout;
        public String msg;

        private LogData() {
            this.hasLogout = false;
        }
    }
}
