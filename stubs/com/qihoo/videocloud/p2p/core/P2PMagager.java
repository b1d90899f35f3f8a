// Stand-in for the vendor's native P2P cache (P2PMagager), which is not served: no peers here, so a
// task plays from its own URL; it keeps the tasks and settings it is given. Error codes as
// P2PServer.getErrorMsg names them (1002 not initialized, 2004 no such task).
package com.qihoo.videocloud.p2p.core;

import android.content.Context;

import com.qihoo.livecloud.tools.NetUtil;
import com.qihoo.videocloud.p2p.CancelTaskCallback;
import com.qihoo.videocloud.p2p.TaskInfo;

import java.util.HashMap;
import java.util.Map;

public class P2PMagager {
    private static final P2PMagager INSTANCE = new P2PMagager();
    private final Map<String, TaskInfo> tasks = new HashMap<>();
    private Context context;
    private String appKey;
    private int cacheSizeMb;

    public static P2PMagager getInstance() {
        return INSTANCE;
    }

    public synchronized int initialize(Context context, String appId, String appKey, String channel, Map<String, Object> data) {
        if (context == null || appKey == null) {
            return 1000;
        }
        this.context = context;
        this.appKey = appKey;
        return 0;
    }

    public synchronized void destroy() {
        tasks.clear();
        context = null;
    }

    public synchronized int setCacheSize(int maxCacheSizeMb) {
        cacheSizeMb = maxCacheSizeMb;
        return context == null ? 1002 : 0;
    }

    public synchronized int clearCache() {
        return context == null ? 1002 : 0;
    }

    public synchronized String createTask(String url, int format, boolean preloadMode) {
        if (context == null || url == null) {
            return null;
        }
        TaskInfo info = new TaskInfo();
        info.url = url;
        tasks.put(url, info);
        return url;
    }

    public synchronized void cancelTask(String url, CancelTaskCallback callback) {
        tasks.remove(url);
        if (callback != null) {
            callback.onCancel(url);
        }
    }

    public synchronized int setVideoDuration(String url, int durationMs) {
        TaskInfo info = tasks.get(url);
        if (info == null) return 2004;
        info.durationMs = durationMs;
        return 0;
    }

    public synchronized int setVideoRate(String url, int rateKbps) {
        TaskInfo info = tasks.get(url);
        if (info == null) return 2004;
        info.rateKbps = rateKbps;
        return 0;
    }

    public synchronized int getTaskInfo(String url, TaskInfo out) {
        TaskInfo info = tasks.get(url);
        if (info == null) return 2004;
        out.url = info.url;
        out.durationMs = info.durationMs;
        out.rateKbps = info.rateKbps;
        return 0;
    }

    public synchronized long getContinuousCacheSizeFromPos(String url, long pos) {
        return 0;
    }

    public String getVersion() {
        return "1.0";
    }

    public String getNativeVersion() {
        return "none";
    }

    public synchronized String getNetworkType() {
        return NetUtil.getNetworkTypeName(context);
    }

    public synchronized String getKey() {
        return appKey;
    }

    public String getOriginUrl(String url) {
        return url;
    }
}
