/*
 * A static entry point to the P2P module. Each operation forwards directly to the instance
 * returned by P2PMagager.getInstance(); apart from the log-level values, this class keeps no state
 * of its own. initialize and destroy are synchronized on the class, so the two cannot run at the
 * same time, but the other calls take no lock here. Tasks are addressed by URL: after createTask,
 * calls such as setVideoDuration, setVideoRate, getTaskInfo and cancelTask take that URL. Integer
 * results are codes that getErrorMsg can turn into a message.
 */
package com.qihoo.videocloud.p2p;

import android.content.Context;

import com.qihoo.videocloud.p2p.core.IP2PServer;
import com.qihoo.videocloud.p2p.core.P2PLogger;
import com.qihoo.videocloud.p2p.core.P2PMagager;

import java.util.Map;

public class P2PServer implements IP2PServer {
    /**
     * These are read from P2PLogger when the class loads. They are public and not final, so
     * reassigning one changes the range that setLogLevel accepts.
     */
    public static int LOG_LEVEL_TRACE = P2PLogger.LOG_LEVEL_TRACE;
    public static int LOG_LEVEL_DEBUG = P2PLogger.LOG_LEVEL_DEBUG;
    public static int LOG_LEVEL_INFO = P2PLogger.LOG_LEVEL_INFO;
    public static int LOG_LEVEL_WARN = P2PLogger.LOG_LEVEL_WARN;
    public static int LOG_LEVEL_ERROR = P2PLogger.LOG_LEVEL_ERROR;
    public static int LOG_LEVEL_NONE;
    /**
     * In this chained assignment, LOG_LEVEL_NONE is set from P2PLogger first, and sLogLevel then
     * receives that same value.
     */
    private static int sLogLevel = LOG_LEVEL_NONE = P2PLogger.LOG_LEVEL_NONE;

    public static synchronized int initialize(Context context, String appId, String appKey, String appChannel, Map<String, Object> data) {
        return P2PMagager.getInstance().initialize(context, appId, appKey, appChannel, data);
    }

    public static synchronized void destroy() {
        P2PMagager.getInstance().destroy();
    }

    public static void setLogLevel(int logLevel) {
        // Only levels from LOG_LEVEL_TRACE up to LOG_LEVEL_NONE, inclusive, are passed on.
        // Anything outside that range is dropped without an error or a return value.
        if (logLevel >= LOG_LEVEL_TRACE && logLevel <= LOG_LEVEL_NONE) {
            P2PLogger.setLogLevel(logLevel);
        }
    }

    public static int setCacheSize(int maxCacheSizeMb) {
        return P2PMagager.getInstance().setCacheSize(maxCacheSizeMb);
    }

    public static int clearCache() {
        return P2PMagager.getInstance().clearCache();
    }

    public static String createTask(String url, int format) {
        // preloadMode defaults to false.
        return createTask(url, format, false);
    }

    public static String createTask(String url, int format, boolean preloadMode) {
        return P2PMagager.getInstance().createTask(url, format, preloadMode);
    }

    /**
     * No result is returned; the outcome is reported through the callback.
     */
    public static void cancelTask(String url, CancelTaskCallback callback) {
        P2PMagager.getInstance().cancelTask(url, callback);
    }

    public static int setVideoDuration(String url, int durationMs) {
        return P2PMagager.getInstance().setVideoDuration(url, durationMs);
    }

    public static int setVideoRate(String url, int rateKbps) {
        return P2PMagager.getInstance().setVideoRate(url, rateKbps);
    }

    public static int getTaskInfo(String url, TaskInfo taskInfo) {
        return P2PMagager.getInstance().getTaskInfo(url, taskInfo);
    }

    public static long getContinuousCacheSizeFromPos(String url, long pos) {
        return P2PMagager.getInstance().getContinuousCacheSizeFromPos(url, pos);
    }

    public static String getVersion() {
        return P2PMagager.getInstance().getVersion();
    }

    public static String getNativeVersion() {
        return P2PMagager.getInstance().getNativeVersion();
    }

    public static String getNetworkType() {
        return P2PMagager.getInstance().getNetworkType();
    }

    public static String getKey() {
        return P2PMagager.getInstance().getKey();
    }

    public static String getOriginUrl(String url) {
        return P2PMagager.getInstance().getOriginUrl(url);
    }

    public static String getErrorMsg(int code) {
        // Any code that has no case below, such as 0 or 2002, returns this empty string.
        String errorMsg = "";
        switch (code) {
            case -1:
                errorMsg = "未知错误";
                break;
            // 1000 and 2000 share one message, and the 1002/2006 and 1003/2005 pairs below work
            // the same way. So, for example, both 1002 and 2006 produce "模块没有初始化".
            case 1000:
            case 2000:
                errorMsg = "无效的参数";
                break;
            case 1002:
            case 2006:
                errorMsg = "模块没有初始化";
                break;
            case 1003:
            case 2005:
                errorMsg = "权限不足，访问被拒绝";
                break;
            case 2001:
                errorMsg = "磁盘空间不足";
                break;
            case 2003:
                errorMsg = "创建任务失败";
                break;
            case 2004:
                errorMsg = "找不到任务";
                break;
            case 2007:
                errorMsg = "绑定本地端口失败";
                break;
            case 2008:
                errorMsg = "正在授权中";
                break;
            case 2009:
                errorMsg = "授权失败";
                break;
        }
        return errorMsg;
    }
}
