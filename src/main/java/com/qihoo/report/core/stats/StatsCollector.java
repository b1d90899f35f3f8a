/*
 * Counts named events in a process-wide map and merges them into the Uploader's JSON store. Both
 * methods lock the class, so an increment never lands between the merge and the clear.
 */
package com.qihoo.report.core.stats;

import com.qihoo.report.core.upload.Uploader;
import com.qihoo.report.core.util.Logger;
import com.qihoo.report.core.util.PrefsStore;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Counts events in memory; flush() adds the counts to the stored statistics that the Uploader
 * sends, and starts counting again.
 */
public class StatsCollector {

    private static final Map<String, Long> counts = new HashMap<>();

    public static synchronized void increment(String name) {
        Long count = counts.get(name);
        counts.put(name, count == null ? 1 : count + 1);
    }

    public static synchronized void flush() {
        // Without an Uploader there is no store file, so the counts wait in memory for a later
        // flush.
        if (Uploader.instance == null || counts.isEmpty()) {
            return;
        }
        File store = Uploader.instance.store;
        try {
            String stored = PrefsStore.readString(store);
            JSONObject stats = stored == null ? new JSONObject() : new JSONObject(stored);
            for (Map.Entry<String, Long> entry : counts.entrySet()) {
                // Adds the count to any stored total, and optLong gives 0 for a new name. For
                // example, a stored 4 plus 3 counted stores 7.
                stats.put(entry.getKey(), stats.optLong(entry.getKey()) + entry.getValue());
            }
            PrefsStore.writeString(store, stats.toString());
            // Cleared only after the write succeeded. On failure the counts stay and are merged
            // again next time.
            counts.clear();
        } catch (Exception e) {
            Logger.error("Stats", "flush", e);
        }
    }
}
