/*
 * Makes a native codec available, either as a library bundled with the app or as a downloadable
 * plugin, and reports whether it can be used. supportQy265dec tries the bundled library first and
 * records the outcome on the shared plugin singleton's default-installed flag. initProxy later
 * reads that flag to choose its path, so calling supportQy265dec first can spare a download.
 * downloadAndInstall lets only one initProxy attempt run at a time. Every log line goes through
 * MyLog, which prints nothing unless setDebug(true) was called.
 */
package com.qihoo.videocloud;

import android.content.Context;
import android.util.Log;

import com.qihoo.livecloud.plugin.ILiveCloudPlugin;

public class QHVCQyCodec {

    private static final String TAG = "QY_CODEC";

    private static final String PLUGIN = "qycodec";
    private static final String VERSION = "2.6.1.18042402";
    private static final String QY_CODEC = "qycodec";

    /**
     * Volatile so that the clear made inside a callback is seen by whichever thread next calls
     * downloadAndInstall; both callback branches clear it, so a failed attempt can be retried.
     */
    private static volatile boolean sTaskDoing;

    /**
     * Read by every MyLog method; with the default false nothing is logged at all.
     */
    private static boolean sDebug = false;

    /**
     * Caches only a positive answer: while false, each supportQy265dec call tries the load again.
     */
    private static boolean sIsQyCodecValid = false;

    /**
     * Receives the outcome of initProxy: onFailed gets a nonzero plugin load or install result, or
     * 1 when the install is cancelled.
     */
    public interface Callback {
        void onSuccess();
        void onFailed(int code);
    }

    public static class QHVCQyCodecPlugin extends ILiveCloudPlugin {

        private static QHVCQyCodecPlugin sInstance;

        /**
         * Lazily created under the class lock, so supportQy265dec and initProxy share one instance
         * and its default-installed flag.
         */
        public static synchronized QHVCQyCodecPlugin getInstance() {
            if (sInstance == null) {
                sInstance = new QHVCQyCodecPlugin();
            }

            return sInstance;
        }

        /**
         * VERSION is passed for both version arguments of the base constructor.
         */
        public QHVCQyCodecPlugin() {
            super(PLUGIN, VERSION, VERSION, 448023L);
        }
    }

    /**
     * A call made while an attempt is still running only logs and returns; the host context is
     * passed on to the install step.
     */
    public static void downloadAndInstall(final Context host) {
        MyLog.i(TAG, "download and install");

        if (!sTaskDoing) {
            sTaskDoing = true;
            initProxy(host, new Callback() {
                @Override
                public void onSuccess() {
                    MyLog.i(TAG, "on success");
                    sTaskDoing = false;
                }

                @Override
                public void onFailed(int code) {
                    MyLog.i(TAG, "not init, because ret=" + code);
                    sTaskDoing = false;
                }
            });
        } else {
            MyLog.i(TAG, "download and install. task doing...");
        }
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Takes one of three paths: a bundled default needs nothing, an installed plugin only needs
     * loading, and otherwise the plugin is installed first and then loaded.
     */
    private static void initProxy(final Context host, final Callback cb) {

        final QHVCQyCodecPlugin plugin = QHVCQyCodecPlugin.getInstance();

        // This flag is set by supportQy265dec after System.loadLibrary succeeded.
        if (plugin.isDefaultPluginInstalled()) {

            MyLog.d(TAG, "default %s plugin installed", PLUGIN);
            cb.onSuccess();

        } else if (plugin.isPluginInstalled()) {

            // Zero means the load succeeded; any other value goes to onFailed unchanged.
            final int ret = plugin.loadPlugin();
            if (ret == 0) {
                MyLog.d(TAG, "%s plugin valid, version=%s", PLUGIN,
                        plugin.getPluginVersion());
                cb.onSuccess();
            } else {
                MyLog.d(TAG, "%s plugin load failed, result=%d", PLUGIN,
                        ret);
                cb.onFailed(ret);
            }

        } else {

            // The outcome arrives later in onComplete or onCancel, not on return from this call.
            plugin.checkInstallPlugin(host, new ILiveCloudPlugin.PluginCallback() {

                @Override
                public void onStart(Context context) {
                    MyLog.d(TAG, "%s plugin onStart", PLUGIN);
                }

                @Override
                public void onProgress(Context context, int progress) {

                    MyLog.d(TAG, "%s plugin onProgress, progress=%d", PLUGIN,
                            progress);
                }

                @Override
                public void onComplete(Context context, boolean background, int ret) {
                    MyLog.d(TAG, "%s plugin onComplete, background=%b, result=%d",
                            PLUGIN, background, ret);

                    // A zero install result still needs a load; if the load fails, the load result
                    // is reported rather than the install result.
                    if (ret == 0) {
                        final int result = plugin.loadPlugin();
                        if (result == 0) {
                            MyLog.d(TAG, "%s plugin onComplete load success", PLUGIN);
                            cb.onSuccess();
                        } else {
                            MyLog.e(TAG, "%s plugin onComplete load failed, result=%d",
                                    PLUGIN, result);
                            cb.onFailed(result);
                        }

                    } else {
                        MyLog.e(TAG, "%s plugin onComplete failed, result=%d",
                                PLUGIN, ret);
                        cb.onFailed(ret);
                    }
                }

                @Override
                public void onCancel(Context context) {
                    MyLog.d(TAG, "%s plugin onCancel", PLUGIN);
                    cb.onFailed(1);
                }
            });
        }
    }

    public static boolean supportQy265dec(final Context context)
    {
        if (!sIsQyCodecValid) {
            boolean isQyCodecValid = false;
            try {
                MyLog.i(TAG, "load library: " + QY_CODEC);
                // Throws UnsatisfiedLinkError when the library is not bundled, and the Throwable
                // catch absorbs it.
                System.loadLibrary(QY_CODEC);

                QHVCQyCodecPlugin plugin = QHVCQyCodecPlugin.getInstance();
                // Marks the bundled copy as the default, so initProxy reports success without
                // downloading anything.
                plugin.setDefaultPluginInstalled(true);

                isQyCodecValid = true;
            } catch (Throwable t) {
                // bundled library unavailable, fall back to the downloadable plugin
            }

            if (!isQyCodecValid) {
                // backup plan
                QHVCQyCodecPlugin plugin = QHVCQyCodecPlugin.getInstance();
                // Cleared so that initProxy does not take the default branch; validity then only
                // means the plugin is installed, not that it has been loaded.
                plugin.setDefaultPluginInstalled(false);
                isQyCodecValid = plugin.isPluginInstalled();
            }

            sIsQyCodecValid = isQyCodecValid;
        }

        return sIsQyCodecValid;
    }

    /**
     * Wrappers around android.util.Log; the format variants call String.format only after the
     * sDebug check, so disabled logging does no formatting work.
     */
    public static class MyLog {

        private MyLog() {}

        public static void d(String tag, String msg) {

            if (sDebug) {
                Log.d(tag, msg);
            }
        }

        public static void d(String tag, String format, Object...args) {

            if (sDebug) {
                Log.d(tag, String.format(format, args));
            }
        }

        public static void i(String tag, String msg) {

            if (sDebug) {
                Log.i(tag, msg);
            }
        }

        public static void i(String tag, String format, Object...args) {

            if (sDebug) {
                Log.i(tag, String.format(format, args));
            }
        }

        public static void e(String tag, String msg) {

            if (sDebug) {
                Log.e(tag, msg);
            }
        }

        public static void e(String tag, String format, Object...args) {

            if (sDebug) {
                Log.e(tag, String.format(format, args));
            }
        }

    }
}
